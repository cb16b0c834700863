package com.lorlanex.hashregistro.visualizacao;

import com.lorlanex.hashregistro.geracao.GeradorHash;
import com.lorlanex.hashregistro.modelo.ResultadoGeracao;
import com.lorlanex.hashregistro.modelo.validacao.ErroValidacao;
import com.lorlanex.hashregistro.utilidades.Utilidades;
import com.lorlanex.hashregistro.utilidades.Validacao;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.stage.DirectoryChooser;
import javafx.stage.FileChooser;
import javafx.stage.Window;

/**
 * Tela que iniciará as funcionalidades do sistema
 */
public final class TelaInicial implements Initializable {
    /**
     * Panel that help returns to; it must track whichever of the initial or selection panels is
     * currently showing.
     */
    private GridPane painelAnterior;
    private ResourceBundle resourceBundle;
    // Controle do status da ajuda. False para inativa. True para ativa.
    private boolean ajudaAtivada;
    // Armazena se será trabalhado com uma pasta ou um arquivo específico
    private boolean pastaArquivos;
    /**
     * Holds either a folder or a single file, depending on pastaArquivos; null until the user
     * picks one and again after limparTela.
     */
    private File pastaArquivoSelecionado;
    // Pasta destino para o arquivo hash
    private File pastaDestino;
    // Tipos de arquivos aceitos na seleção
    private List<String> listaTiposArquivos;
    /**
     * Same extensions as the chooser filter but without the "*." prefix, used to validate a path
     * typed or kept in the text field.
     */
    private List<String> listaExtensoesArquivos;
    // Seletores de arquivo e pasta
    FileChooser selecaoArquivoCodigos;
    DirectoryChooser selecaoDiretorioPastaCodigos;
    DirectoryChooser selecaoDiretorioPastaDestino;
    private Path caminhoSistema;
    private File pastaSistema;
    // Controle de cancelamento do fechamento da aplicação caso haja a geração do Hash em andamento
    public boolean geracaoIniciada;
    // Indica que houve sucesso na geração do arquivo de hash
    private boolean sucessoGeracao;

    // NÓS

    // Menu
    @FXML
    private MenuBar barraMenu;
    // Menu arquivo
    @FXML
    private Menu menuArquivo;
    // Menu ajuda
    @FXML
    private Menu menuAjuda;
    // Botões seleção arquivo e pasta
    @FXML
    private Button botaoSelecaoArquivo;
    @FXML
    private Button botaoSelecaoPasta;

    // GridPanes
    @FXML
    private GridPane painelInicial;
    @FXML
    private GridPane painelSelecao;
    @FXML
    private GridPane painelGeracao;
    @FXML
    private GridPane painelAjuda;

    // Rótulos
    @FXML
    private Label rotuloTextoPasta;
    @FXML
    private Label rotuloTextoArquivo;

    // Textboxes
    @FXML
    private TextField caixaTextoArquivos;
    @FXML
    private TextField caixaTextoDestino;

    // FIM NÓS

    @Override
    public void initialize(URL localizacao, ResourceBundle recursos) {
        // Chooser filter patterns; keep in step with extensoesArquivosPermitidos, since one
        // filters the dialog and the other validates the chosen file.
        String[] tiposArquivosPermitidos =  {"*.zip", "*.rar", "*.7z", "*.tar", "*.gz", "*.z", "*.iso", "*.txt", "*.pdf",
                "*.doc", "*.docx", "*.odt", "*.rtf"};

        String[] extensoesArquivosPermitidos = {"zip", "rar", "7z", "tar", "gz", "z", "iso", "txt", "pdf",
                "doc", "docx", "odt", "rtf"};

        resourceBundle = recursos;
        // The initial panel is showing first, so help must return to it until a selection mode is
        // chosen.
        painelAnterior = painelInicial;
        ajudaAtivada = false;
        geracaoIniciada = false;
        sucessoGeracao = false;
        listaTiposArquivos = Arrays.asList(tiposArquivosPermitidos);
        listaExtensoesArquivos = Arrays.asList(extensoesArquivosPermitidos);
        caminhoSistema = Paths.get(System.getProperty("user.home"));
        // Starting directory for every chooser is the root of the user's home path, for example
        // "/" on Unix or "C:\" on Windows.
        pastaSistema = new File(caminhoSistema.getRoot().toString());

        inicializarSelecionadoresPastasArquivos();


    }

    /**
     * Fecha o aplicativo através da seleção do menu ou clique do botão Sair
     * @param evento Tipo do evento
     */
    @FXML
    private void fecharAplicativo(ActionEvent evento) {
        Window janela;

        // A menu item's event source is the MenuItem itself, so its window is reached through the
        // owning popup; anything else is treated as a Button and cast, so a different control
        // wired here would throw ClassCastException.
        if (evento.getSource().getClass().equals(MenuItem.class)) {
            janela = ((MenuItem) evento.getTarget()).getParentPopup().getOwnerWindow();
        } else {
            janela = ((Button)evento.getSource()).getScene().getWindow();
        }

        if (!geracaoIniciada) {
            Utilidades.fecharAplicacao(resourceBundle.getString("aplicacao.titulo"),
                    resourceBundle.getString("aplicacao.titulo_mensagem_fechamento"),
                    resourceBundle.getString("aplicacao.mensagem_confirmacao_fechamento"),
                    janela, evento);
        } else {
            Utilidades.exibirAlerta(resourceBundle.getString("aplicacao.titulo"),
                    resourceBundle.getString("aplicacao.titulo_geracao_andamento"),
                    resourceBundle.getString("aplicacao.mensagem_geracao_andamento"),
                    resourceBundle.getString("aplicacao.fechar_mensagem"), janela,
                    Alert.AlertType.WARNING,
                    null);

            // Consuming the event stops a window-close request from going ahead while the hash is
            // still being generated.
            evento.consume();
        }

    }

    /**
     * Exibe a tela de ajuda para o usuário
     * @param evento Tipo do evento
     */
    @FXML
    private void exibirAjuda(ActionEvent evento) {
        // Help is ignored while already open or while generation runs, so painelAnterior is not
        // overwritten by the help panel itself.
        if (!ajudaAtivada && !geracaoIniciada) {
            painelAnterior.setVisible(false);
            painelAjuda.setVisible(true);
            painelAjuda.requestFocus();
            ajudaAtivada = true;
        }
    }

    /**
     * Fecha a tela de ajuda e retorna à tela de onde ela foi chamada
     * @param evento Tipo do evento
     */
    @FXML
    private void fecharAjuda(ActionEvent evento) {
        painelAjuda.setVisible(false);
        painelAnterior.setVisible(true);
        painelAnterior.requestFocus();
        ajudaAtivada = false;
    }

    /**
     * Mostra a tela de informações sobre o desenvolvedor e a aplicação
     * @param evento Tipo do evento
     * @throws IOException Em caso de erro na montagem do FXML ou no carregamento da imagem do ícone
     */
    @FXML
    private void exibirJanelaSobre(ActionEvent evento) throws IOException {
        Utilidades.exibirJanelaModal(resourceBundle.getString("aplicacao.titulo_sobre") + " | " + resourceBundle.getString("aplicacao.titulo"), 450, 450,
                "/fxml/Sobre.fxml", "/imagens/icone_hash.png", resourceBundle, ((MenuItem)evento.getTarget()).getParentPopup().getOwnerWindow());
    }

    /**
     * Altera a visibilidade dos painéis quando a seleção do usuário for arquivo ou pasta
     */
    private void executarSelecaoPastaArquivos() {
        // Recorded so closing help returns to the selection panel rather than the initial one.
        painelAnterior = painelSelecao;
        painelInicial.setVisible(false);
        painelSelecao.setVisible(true);
        painelSelecao.requestFocus();
    }

    /**
     * Seleciona a pasta dos códigos executáveis
     * @param evento Tipo do evento
     */
    @FXML
    private void selecaoPasta(ActionEvent evento) {
        // Shows only the folder label and button; pastaArquivos below decides how validation and
        // generation treat the selection.
        if (rotuloTextoArquivo.isVisible()) {
            rotuloTextoArquivo.setVisible(false);
            botaoSelecaoArquivo.setVisible(false);
            rotuloTextoPasta.setVisible(true);
            botaoSelecaoPasta.setVisible(true);
        }

        pastaArquivos = true;

        executarSelecaoPastaArquivos();
    }

    /**
     * Seleciona o arquivo dos códigos executáveis
     * @param evento Tipo do evento
     */
    @FXML
    private void selecaoArquivo(ActionEvent evento) {
        if (rotuloTextoPasta.isVisible()) {
            rotuloTextoPasta.setVisible(false);
            botaoSelecaoPasta.setVisible(false);
            rotuloTextoArquivo.setVisible(true);
            botaoSelecaoArquivo.setVisible(true);
        }

        pastaArquivos = false;

        executarSelecaoPastaArquivos();
    }

    /**
     * Cria os seletores de pastas e arquivos
     */
    private void inicializarSelecionadoresPastasArquivos() {
        selecaoDiretorioPastaCodigos = new DirectoryChooser();
        selecaoDiretorioPastaCodigos.setTitle(resourceBundle.getString("inicial.titulo_selecao_pasta") + " | "
                                                + resourceBundle.getString("aplicacao.titulo"));
        selecaoDiretorioPastaCodigos.setInitialDirectory(pastaSistema);

        FileChooser.ExtensionFilter extensoesArquivos = new FileChooser.ExtensionFilter(resourceBundle.getString("aplicacao.tipos_arquivos_aceitos"),
                        listaTiposArquivos);

        selecaoArquivoCodigos = new FileChooser();
        selecaoArquivoCodigos.setTitle(resourceBundle.getString("inicial.titulo_selecao_arquivo") + " | "
                                        + resourceBundle.getString("aplicacao.titulo"));
        selecaoArquivoCodigos.getExtensionFilters().add(extensoesArquivos);
        selecaoArquivoCodigos.setInitialDirectory(pastaSistema);

        selecaoDiretorioPastaDestino = new DirectoryChooser();
        selecaoDiretorioPastaDestino.setTitle(resourceBundle.getString("inicial.titulo_selecao_destino") + " | "
                                                + resourceBundle.getString("aplicacao.titulo"));
        selecaoDiretorioPastaDestino.setInitialDirectory(pastaSistema);
    }

    // Seleção de pastas
    @FXML
    public void selecionarPasta(ActionEvent evento) {
        File pastaSelecionada = selecaoDiretorioPastaCodigos.showDialog(((Button)evento.getSource()).getScene().getWindow());

        if (pastaSelecionada != null) {
            selecaoDiretorioPastaCodigos.setInitialDirectory(pastaSelecionada);
            // A drive root has no parent, so the destination chooser falls back to the selected
            // folder itself.
            selecaoDiretorioPastaDestino.setInitialDirectory((pastaSelecionada.getParentFile() != null) ?
                    pastaSelecionada.getParentFile() :
                    pastaSelecionada);
            caixaTextoArquivos.setText(pastaSelecionada.getPath());
            pastaArquivoSelecionado = pastaSelecionada;
        }

    }

    // Seleção de arquivos
    @FXML
    public void selecionarArquivo(ActionEvent evento) {
        File arquivoSelecionado = selecaoArquivoCodigos.showOpenDialog(((Button)evento.getSource()).getScene().getWindow());

        if (arquivoSelecionado != null) {
            // The destination chooser starts beside the selected file, which is a likely place to
            // save the hash output.
            selecaoArquivoCodigos.setInitialDirectory(arquivoSelecionado.getParentFile());
            selecaoDiretorioPastaDestino.setInitialDirectory(arquivoSelecionado.getParentFile());
            caixaTextoArquivos.setText(arquivoSelecionado.getPath());
            pastaArquivoSelecionado = arquivoSelecionado;
        }

    }

    // Seleção destino
    @FXML
    public void selecionarDestino(ActionEvent evento) {
        File pastaSelecionada = selecaoDiretorioPastaDestino.showDialog(((Button)evento.getSource()).getScene().getWindow());

        if (pastaSelecionada != null) {
            selecaoDiretorioPastaDestino.setInitialDirectory(pastaSelecionada);
            caixaTextoDestino.setText(pastaSelecionada.getPath());
            pastaDestino = pastaSelecionada;
        }

    }

    // Fecha a tela e retorna para a inicial
    @FXML
    public void cancelarGeracao(ActionEvent evento) {

        Optional<ButtonType> resposta = Utilidades.exibirJanelaConfirmacao(resourceBundle.getString("aplicacao.titulo"),
                                            resourceBundle.getString("inicial.titulo_confirmacao_cancelar"),
                                            resourceBundle.getString("inicial.texto_confirmacao_cancelar"),
                                            ((Button)evento.getSource()).getScene().getWindow());

        // Closing the confirmation without a button leaves an empty result, and then nothing
        // changes.
        if (resposta.isPresent()) {
            if (resposta.get().equals(ButtonType.YES)) {
                painelAnterior = painelInicial;
                painelSelecao.setVisible(false);
                painelInicial.setVisible(true);
                painelInicial.requestFocus();
                limparTela(true);
            } else if (resposta.get().equals(ButtonType.NO)) {
                evento.consume();
                painelSelecao.requestFocus();
            }
        }

    }

    // Limpa a tela para um eventual cancelamento ou geração
    public void limparTela(boolean origemCancelamento) {
        caixaTextoArquivos.setText("");
        caixaTextoDestino.setText("");
        pastaArquivoSelecionado = null;
        pastaDestino = null;

        // Força a seleção inicial no caso de cancelamento.
        if (origemCancelamento) {
            // Only a cancellation resets the mode; after a generation the previous folder or file
            // mode stays in place.
            pastaArquivos = true;
        }

        selecaoArquivoCodigos.setInitialDirectory(pastaSistema);
        selecaoDiretorioPastaCodigos.setInitialDirectory(pastaSistema);
        selecaoDiretorioPastaDestino.setInitialDirectory(pastaSistema);
    }

    /**
     * Executa a validação das pastas e/ou arquivo utilizados na geração do arquivo hash
     * @return boolean Resultado da verificação de erros na validação dos dados
     */
    private boolean realizarValidacao(ActionEvent evento) {
        Validacao validacao = new Validacao(resourceBundle);

        // códigos selecionados
        validacao.checarVazio(resourceBundle.getString(pastaArquivos ? "inicial.texto_selecao_pasta" : "inicial.texto_selecao_arquivo"), caixaTextoArquivos.getText());

        // pasta destino
        validacao.checarVazio(resourceBundle.getString("inicial.texto_selecao_destino"), caixaTextoDestino.getText());

        // Existence, extension and folder checks need both paths, so they are skipped when a field
        // is empty; the empty checks above already report that case.
        if (pastaArquivoSelecionado != null && pastaDestino != null) {
            // pasta/arquivo selecionados existem
            validacao.checarExistenciaArquivoPasta(resourceBundle.getString(pastaArquivos ? "inicial.texto_selecao_pasta" : "inicial.texto_selecao_arquivo"),
                                    pastaArquivoSelecionado.getPath());

            // pasta destino existe
            validacao.checarExistenciaArquivoPasta(resourceBundle.getString("inicial.texto_selecao_destino"), pastaDestino.getPath());

            // está selecionada a opção de arquivo específico.
            if (!pastaArquivos) {
                validacao.checarExtensoesArquivo(resourceBundle.getString("inicial.texto_selecao_arquivo"), pastaArquivoSelecionado.getPath(),
                                    listaExtensoesArquivos);
            } else {
                // Em caso de seleção de pasta. Verifica se as pastas são diferentes
                validacao.checarDiferentes(resourceBundle.getString("inicial.texto_selecao_destino"),
                            resourceBundle.getString("inicial.texto_selecao_pasta"), pastaArquivoSelecionado.getPath(),
                            pastaDestino.getPath());

                // Verifica se o arquivo de hash será salvo na pasta sendo processada, o que causaria o erro
                validacao.checarDentroPasta(resourceBundle.getString("inicial.texto_selecao_destino"),
                        resourceBundle.getString("inicial.texto_selecao_pasta"), pastaArquivoSelecionado.getPath(),
                        pastaDestino.getPath());
            }
        }

        // True means errors were found, so the caller starts generation only on false.
        boolean resultado = validacao.verificarErros();

        // Verifica a existência de erros
        if (resultado) {

            StringBuilder mensagemErro = new StringBuilder();

            // Captura a lista de erros para tratamento
            List<ErroValidacao> listaErros = validacao.retornarErros();

            /*
            * Concatena os erros para preparar o aviso
            * de modo que haja quebras de linha entre eles
             */
            listaErros.forEach(erro -> {
                // Each message is followed by a blank line so several errors read as separate
                // paragraphs in one alert.
                mensagemErro.append(erro.getMensagem());
                mensagemErro.append("\n\n");
            });

            // The title switches to the plural key when more than one error is listed.
            Utilidades.exibirAlerta(resourceBundle.getString("aplicacao.titulo"),
                                    resourceBundle.getString((listaErros.size() > 1) ? "erro.titulo_plural" : "erro.titulo"),
                                    mensagemErro.toString(),
                                    resourceBundle.getString("aplicacao.fechar_mensagem"),
                                    ((Button)evento.getSource()).getScene().getWindow(),
                                    Alert.AlertType.ERROR,
                                    null);

        }

        return resultado;
    }

    /**
     * Inicia a validação dos dados.
     *
     * Em caso de erros entre os dados informados, na tela será exibido uma janela de alerta indicando
     * os problemas.
     * Sem erros de validação, o processamento é iniciado.
     *
     * @param evento Tipo do evento
     */
    @FXML
    public void gerarHash(ActionEvent evento) {
        if (!realizarValidacao(evento)) {
            iniciarProcessoGeracao();
        }
    }

    /**
     * Executa a geração do hash em uma Task a fim de liberar a aplicação para outras operações.
     * Também desabilita o menu e altera os paineis de seleção e geração.
     */
    private void iniciarProcessoGeracao() {
        // Inicia a geração e desabilita o menu
        geracaoIniciada = true;
        // Menus are hidden and the generation panel shown before the worker starts, so the user
        // cannot change the selection mid-run.
        habilitarDesabilitarMenu(false);

        // Executa em uma task a criação do hash
        Task<Void> task = new Task<Void>() {
            @Override
            protected Void call() throws Exception {
                // Chama a rotina de geração do arquivo hash
                ResultadoGeracao respostaGeracaoHash = new GeradorHash().gerar(pastaArquivos, pastaArquivoSelecionado, pastaDestino,
                                resourceBundle.getString("aplicacao.nome_base_arquivo_hash"));

                // The worker thread must not touch JavaFX nodes, so the result is handed to the FX
                // application thread before any alert or panel change.
                Platform.runLater(() -> {
                    processarRespostaGeracao(respostaGeracaoHash);
                });

                return null;
            }
        };

        // Iniciar a Task
        new Thread(task).start();
    }

    /**
     * Indica se houve sucesso na geração do hash
     * @return true se o arquivo de hash foi gerado com sucesso
     */
    public boolean isSucessoGeracao() {
        return sucessoGeracao;
    }

    /**
     * Processa a resposta do tratamento dos arquivos
     *
     * Exibe a resposta em uma janela de alerta
     * @param respostaGeracaoHash Resposta da inclusão no controlador
     */
    public void processarRespostaGeracao(ResultadoGeracao respostaGeracaoHash) {
        Optional<ButtonType> respostaAlerta;
        // Runs on the FX thread via Platform.runLater, so panels and alerts can be touched
        // directly.
        StringBuffer stringBuffer = new StringBuffer();

        if (respostaGeracaoHash.isSucesso()) {
            sucessoGeracao = true;

            // Monta a mensagem de sucesso
            stringBuffer.append(resourceBundle.getString((pastaArquivos) ? "aplicacao.mensagem_geracao_hash_pasta" : "aplicacao.mensagem_geracao_hash_arquivo"));
            stringBuffer.append("\n\n");

            // Em caso de seleção de pasta.
            if (pastaArquivos) {

                stringBuffer.append(String.format(resourceBundle.getString("aplicacao.mensagem_final_geracao_pasta"),
                                            respostaGeracaoHash.getNomeArquivoCompactado(),
                                            respostaGeracaoHash.getNomeArquivoHash(),
                                            respostaGeracaoHash.getPastaDestinoArquivos()));
            } else {
                stringBuffer.append(String.format(resourceBundle.getString("aplicacao.mensagem_final_geracao_arquivo"),
                        respostaGeracaoHash.getNomeArquivoHash(),
                        respostaGeracaoHash.getPastaDestinoArquivos()));
            }

        } else {
            // Monta a mensagem de erro
            stringBuffer.append(resourceBundle.getString("aplicacao.mensagem_geracao_hash_erro"));

            if (respostaGeracaoHash.getExcecao() != null) {
                // Only an access-denied failure adds the exception text; other failures show just
                // the generic error.
                if (respostaGeracaoHash.getExcecao().obterTipo().equalsIgnoreCase("AccessDeniedException")) {
                    stringBuffer.append("\n\n");
                    stringBuffer.append(String.format(resourceBundle.getString("aplicacao.mensagem_geracao_hash_excecao"),
                            respostaGeracaoHash.getExcecao().getMessage()));
                }
            }
        }
        // The controller is passed to the alert only on success; on error null is passed.
        respostaAlerta = Utilidades.exibirAlerta(resourceBundle.getString("aplicacao.titulo"),
                                    resourceBundle.getString((respostaGeracaoHash.isSucesso()) ? "aplicacao.titulo_geracao_hash" : "aplicacao.titulo_erro_geracao_hash"),
                                    stringBuffer.toString(),
                                    resourceBundle.getString("aplicacao.fechar_mensagem"),
                                    painelGeracao.getScene().getWindow(),
                                    (respostaGeracaoHash.isSucesso()) ? Alert.AlertType.INFORMATION : Alert.AlertType.ERROR,
                                    (respostaGeracaoHash.isSucesso()) ? this : null);
        // Only when the alert returns a button is the screen reset, the menu restored and the
        // in-progress flag cleared; an empty result leaves the menu hidden and closing blocked.
        if (respostaAlerta.isPresent()) {
            limparTela(false);
            habilitarDesabilitarMenu(true);
            geracaoIniciada = false;
        }
    }

    /**
     * Mostra ou oculta o item de menu e os painéis do sistema, conforme o estado da solicitação.
     * Utilizado para impedir que o usuário interaja com a tela durante o processamento
     * @param habilitar Indica se a ação é de habilitação (true) ou desabilitação (false) da visualização
     */
    public void habilitarDesabilitarMenu(boolean habilitar) {
        // Mantém a altura atual da barra ao desabilitar; -1 restaura a altura calculada ao habilitar.
        double alturaMenu = (!habilitar) ? barraMenu.getHeight() : -1;

        menuArquivo.setDisable(!habilitar);
        menuArquivo.setVisible(habilitar);

        menuAjuda.setDisable(!habilitar);
        menuAjuda.setVisible(habilitar);

        painelSelecao.setVisible(habilitar);
        painelGeracao.setVisible(!habilitar);

        // The current height is captured before the menus are hidden so the bar keeps its size
        // while empty; -1 restores the computed preferred height on re-enable.
        barraMenu.setPrefHeight(alturaMenu);
    }
}
