package com.lorlanex.hashregistro.utilidades;

import com.lorlanex.hashregistro.visualizacao.TelaInicial;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.OpenOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Alert.AlertType;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogEvent;
import javafx.scene.control.DialogPane;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Region;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.Window;

import javax.swing.JOptionPane;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * Classe de utilidades para auxiliar na tarefa de exibição de mensagens, log de erro, calcular Hash etc...
 * 
 *
 */
public final class Utilidades
{
    //Construtor privado para bloquear a criação de uma instância dessa classe.
    private Utilidades() {}
    
    /**
     * Método usado para exibir a mensagem de confirmação para fechar a aplicação.
     * 
     * @param tituloJanela Título da janela de confirmação
     * @param tituloMensagem Título da mensagem de confirmação.
     * @param mensagemConfirmacao Mensagem de confirmação.
     * @param janelaPai Palco da janela pai.
     * @param evento Evento atual
     */
    public static void fecharAplicacao(String tituloJanela,
                                      String tituloMensagem,
                                      String mensagemConfirmacao,
                                      Window janelaPai,
                                      Event evento)
    {
        //Exibe mensagem e obtém a resposta do usuário
        Optional<ButtonType> resposta = exibirJanelaConfirmacao(tituloJanela, tituloMensagem, mensagemConfirmacao, janelaPai);
        
        //Se houver resposta.
        if (resposta.isPresent())
        {
            //Verifica qual botão foi clicado
            if(resposta.get().equals(ButtonType.YES))
            {
                //Encerra a aplicação.
                Platform.exit();
                // Platform.exit() by itself only stops the FX toolkit. System.exit(0) also ends
                // any non-daemon threads, including a hash generation that may still be running.
                // Choosing NO consumes the event; closing the dialog with no answer lets the
                // window close go ahead.
                System.exit(0);
            }
            else if(resposta.get().equals(ButtonType.NO))
            {
                //Cancela a execução do evento de fechar a janela.
                evento.consume();
            }
        }        
    }
    
    /**
     * Método usado para carregar uma janela modal.
     * 
     * @param titulo Título da janela
     * @param largura Largura.
     * @param altura Altura.
     * @param localFXML Caminho do layout da janela.
     * @param localImagemIcone Caminho do ícone da janela.
     * @param resourceBundle Instância contendo os recursos de internacionalização.
     * @param janelaPai Janela pai.
     * @throws IOException Caso ocorra alguma erro, lança uma exceção.
     */
    public static void exibirJanelaModal(String titulo,
                                         int largura,
                                         int altura,
                                         String localFXML,
                                         String localImagemIcone,
                                         ResourceBundle resourceBundle,
                                         Window janelaPai) throws IOException
    {
        //Armazena o layout do arquivo FXML
        Parent root = FXMLLoader.load(Utilidades.class.getResource(localFXML), resourceBundle); //Exemplo: "/fxml/TelaConfiguracao.fxml"
        
        //Armazena a cena que será exibida.
        Scene cena = new Scene(root);

        //Cria a janela.
        Stage janela = new Stage();

        //Torna a janela não redimensionável.
        janela.setMaxWidth(largura); //Exemplo: 425
        // Setting the minimum and maximum to the same values fixes the size. Example: 425 by 250
        // gives a window that can be neither larger nor smaller than 425x250.
        janela.setMaxHeight(altura); //Exemplo: 250

        janela.setMinWidth(largura); //Exemplo: 425
        janela.setMinHeight(altura); //Exemplo: 250
        janela.setTitle(titulo);

        //Exibe a cena.
        janela.setScene(cena);

        //Exibe a janela modal no centro da tela.
        janela.centerOnScreen();

        //Define a janela principal
        janela.initOwner(janelaPai);

        //Ícone da janela
        janela.getIcons().add(new Image(Utilidades.class.getResource(localImagemIcone).toExternalForm())); //Exemplo: "/imagens/gear-icon.png"

        //Bloqueia a janela principal
        janela.initModality(Modality.APPLICATION_MODAL);

        //Exibe a janela.
        janela.show();

        //Não permite que janela seja redimensionada.
        janela.setResizable(false);
    }
    
    /**
     * Utilidade para exibição de janela de confirmação do sistema.
     * 
     * @param tituloJanela Título da janela de confirmação
     * @param tituloMensagem Título da mensagem de confirmação.
     * @param mensagemConfirmacao Mensagem de confirmação.
     */
    public static Optional<ButtonType> exibirJanelaConfirmacao(String tituloJanela, 
                                                                String tituloMensagem, 
                                                                String mensagemConfirmacao, 
                                                                Window janelaPai)
    {
        //Tipo da janela
        Alert alerta = new Alert(AlertType.CONFIRMATION);
        
        //Botões OK e Cancelar (removidos)
        alerta.getButtonTypes().removeAll(ButtonType.CANCEL, ButtonType.OK);
        
        //Adiciona dois botões manualmente
        alerta.getButtonTypes().addAll(ButtonType.YES, ButtonType.NO);  
        
        // USE_PREF_SIZE stops long header or content text from being cut off. The sizeToScene call
        // further down then fits the window to the content after the layout pass.
        DialogPane dialogPane = alerta.getDialogPane();     
        
        //Altura da janela principal
        dialogPane.setMinHeight(Region.USE_PREF_SIZE);
        
        //Aplicação de folha de estilos na janela.
        dialogPane.getStylesheets().add(Utilidades.class.getResource("/css/estilos.css").toExternalForm()); //Exemplo: /css/estilos.css
        
        //Botão "Sim" será desfocado
        Button botaoSim = (Button) dialogPane.lookupButton(ButtonType.YES);
        // NO is made the default so that pressing Enter cancels the close instead of confirming
        // it.
        botaoSim.setDefaultButton(false);
        
        //Botão "Não" será focado
        Button botaoNao = (Button) dialogPane.lookupButton(ButtonType.NO);
        botaoNao.setDefaultButton(true);        
        
        //Título da janela
        alerta.setTitle(tituloJanela);        
        
        //Título da mensagem
        alerta.setHeaderText(tituloMensagem);
        
        //Conteúdo ou descrição da mensagem de confirmação
        alerta.setContentText(mensagemConfirmacao);
        
        //Define a janela pai
        alerta.initOwner(janelaPai);
                
        //Redimensionamento para o tamanho ideal
        Platform.runLater( () -> alerta.getDialogPane().getScene().getWindow().sizeToScene() );
        
        // This blocks until the dialog closes. The Optional is empty if the dialog is dismissed
        // without pressing a button.
        return alerta.showAndWait();
    }
    
    /**
     * Método usado para exibir mensagem de alerta ao usuário.
     * 
     * @param tituloJanela Título da janela.
     * @param tituloMensagem Título da mensagem.
     * @param mensagemConfirmacao Mensagem de confirmação
     * @param tituloBotaoFechamento Título do botão de fechamento (OK)
     * @param janelaPai Janela pai
     * @param tipoAlerta Tipo do alerta (Alert.Type)
     * @param telaInicial: Classe usada para chamar algum método caso o evento setOnClose da janela seja executado.
     */
    public static Optional<ButtonType> exibirAlerta(String tituloJanela,
                                                   String tituloMensagem,
                                                   String mensagemConfirmacao,
                                                   String tituloBotaoFechamento,
                                                   Window janelaPai,
                                                   AlertType tipoAlerta,
                                                   TelaInicial telaInicial)
    {
        //Tipo da janela
        Alert alerta = new Alert(tipoAlerta); //Exemplo: AlertType.WARNING
        
        //Título da janela
        alerta.setTitle(tituloJanela);
        
        //Título da mensagem
        alerta.setHeaderText(tituloMensagem);
        
        //Conteúdo ou descrição da mensagem de confirmação
        alerta.setContentText(mensagemConfirmacao);
        
        //Define um método para executar quando o evento de fechar a janela for disparado.
        if(telaInicial != null)
        {
            // The reset runs only when the alert closes after a successful generation. After a
            // failure, geracaoIniciada stays as it was, which keeps the main window's close guard
            // active.
            alerta.setOnCloseRequest((DialogEvent event) ->
            {
                /*
                 Só limpa os controles da tela inicial (e habilita o menu) se o arquivo de Hash tenha
                 sido gerado com sucesso.
                */
                if(telaInicial.isSucessoGeracao())
                {
                    telaInicial.limparTela(false);       
                    telaInicial.habilitarDesabilitarMenu(true);

                    telaInicial.geracaoIniciada = false;
                }
        });
        }
        
        
        DialogPane dialogPane = alerta.getDialogPane();     
        
        //Altura da janela principal
        dialogPane.setMinHeight(Region.USE_PREF_SIZE);
        
        //Aplicação de folha de estilos na janela.
        dialogPane.getStylesheets().add(Utilidades.class.getResource("/css/estilos.css").toExternalForm()); //Exemplo: /css/estilos.css
        
        //Define a janela pai
        alerta.initOwner(janelaPai);
        
        ImageView iconeBotao = new ImageView();
        iconeBotao.setFitHeight(18);
        iconeBotao.setFitWidth(18);
        iconeBotao.setImage(new Image(Utilidades.class.getResource("/imagens/cancelar.png").toExternalForm()));
        
        // Assumes the alert type includes an OK button. Types that have none, such as NONE or
        // CONFIRMATION, make lookupButton return null here.
        Button botaoOK = (Button) alerta.getDialogPane().lookupButton(ButtonType.OK);
        botaoOK.setText(tituloBotaoFechamento); //Exemplo: "Fechar"
        botaoOK.setGraphic(iconeBotao);
        botaoOK.setGraphicTextGap(5);
                
        //Redimensionamento para o tamanho ideal
        Platform.runLater( () -> alerta.getDialogPane().getScene().getWindow().sizeToScene() );

        return alerta.showAndWait();        
    }
    
    /**
     * Método para compactar todos os arquivos de uma pasta.
     * 
     * @param pastaCompactar Objeto File contendo a pasta com os arquivos que serão compactados.
     * @param arquivoDestino Objeto File que representa onde o resultado gerado será armazenado/destinado.
     * @throws java.io.FileNotFoundException Exceção lançada caso o arquivo não seja encontrado.
     * @throws IOException Exceção lançada caso alguma operação de IO apresente um problema.
     */
    public static void compactarPasta(File pastaCompactar, File arquivoDestino) throws FileNotFoundException, IOException
    {
        // The FileOutputStream is created outside the try-with-resources block. Closing the
        // ZipOutputStream also closes fos, so the later flush and close run on a stream that is
        // already closed.
        final FileOutputStream fos = new FileOutputStream(arquivoDestino);
        
        try (ZipOutputStream zos = new ZipOutputStream(fos))
        {
            Path path = pastaCompactar.toPath();

            Files.walkFileTree(path, new SimpleFileVisitor<Path>()
            {
                @Override
                public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException
                {
                    // Entry names are paths relative to the source folder, so the folder name
                    // itself is not part of the archive. For example, root/sub/x.txt becomes
                    // sub/x.txt, always with "/" as the ZIP format requires. Empty directories
                    // produce no entries.
                    zos.putNextEntry(new ZipEntry(path.relativize(file).toString().replace(File.separatorChar, '/')));

                    Files.copy(file, zos);
                    zos.closeEntry();

                    return FileVisitResult.CONTINUE;
                }
            });

            //Descarrega o conteúdo do buffer
            zos.flush();
        }
        
        //Descarrega o conteúdo do buffer.
        fos.flush();
        
        fos.close();
    }
    
    /**
     * Cria um arquivo com o conteúdo indicado por parâmetro. Pode ou não sobrescrever caso o arquivo com o mesmo
     * nome já exista, dependendo do parâmetro adicionarConteudo.
     * 
     * @param local Caminho onde o arquivo será criado.
     * @param nomeArquivo  Nome do arquivo
     * @param conteudo Conteúdo a ser inserido.
     * @param adicionarConteudo Inclui o conteúdo no arquivo existente ao invés de sobrescrevê-lo.
     * @throws IOException Exceção caso ocorra algum problema ao escrever o arquivo.
     */
    public static void criarArquivo(String local, String nomeArquivo, String conteudo, boolean adicionarConteudo) throws IOException
    {
        //Opções de abertura: adiciona o conteúdo ao final do arquivo ou sobrescreve o conteúdo existente.
        OpenOption[] opcoesAberturaAdicionarConteudo = {StandardOpenOption.WRITE, 
                                                        StandardOpenOption.CREATE, 
                                                        (adicionarConteudo == true) ? 
                                                        StandardOpenOption.APPEND : 
                                                        StandardOpenOption.TRUNCATE_EXISTING};

        //Pega o caminho do arquivo.
        Path caminhoArquivo = Paths.get(local + File.separator + nomeArquivo);

        //Abre o arquivo com o buffer em memória para realizar a operação de edição do arquivo.
        //O arquivo é fechado ao final do bloco, mesmo em caso de erro.
        try (BufferedWriter bufferedWriter = Files.newBufferedWriter(caminhoArquivo, 
                                                                StandardCharsets.UTF_8, 
                                                                opcoesAberturaAdicionarConteudo))
        {
            //Escreve o conteúdo.
            bufferedWriter.write(conteudo);

            //Descarrega o conteúdo do buffer
            bufferedWriter.flush();
        }
    }
    
    /**
     * Gera um arquivo de log da exceção disparada pela aplicação.
     * 
     * @param excecao Exceção disparada
     */
    public static void processarExcecao(Throwable excecao)
    {
        // Each call appends one block to HashRegistro_log.txt in the user's home folder, so the
        // log keeps growing across runs.
        Date data = Calendar.getInstance().getTime();
        
        String dataHoraExcecao = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(data);
        
        String localArquivo = System.getProperty("user.home");
        
        String nomeArquivoLog = "HashRegistro_log.txt";
       
        /*
          Caso a exceção passada por parâmetro tenha causas internas encadeadas, 
          obtém a causa "inicial", mais próxima do erro principal para obter informações 
          mais precisas.
        */
        excecao = obterExcecaoInicial(excecao);                        
        
        //Obtém o nome do arquivo e a linha em que o erro ocorreu
        //Exceções sem pilha (stack trace vazio) não têm local conhecido.
        String local = (excecao.getStackTrace().length == 0) ? "desconhecido" :
                       excecao.getStackTrace()[0].getFileName() + File.separator + excecao.getStackTrace()[0].getLineNumber();
               
        //Monta texto do log
        String textoLog = "Data/Hora: " + dataHoraExcecao + System.lineSeparator(); 
        textoLog += "Mensagem: " + excecao.getLocalizedMessage() + " - Local: " + local + System.lineSeparator() + System.lineSeparator();
       
        try
        {
            //Armazena as informações do erro num arquivo.
            Utilidades.criarArquivo(localArquivo, nomeArquivoLog, textoLog, true);
        } 
        catch (IOException erroCriarArquivo)
        {       
            //Exibe uma mensagem simples ao usuário.    
            JOptionPane.showMessageDialog(null, 
                                              "Ocorreram os seguintes erros no sistema:" + "\n\n" +
                                              excecao.getLocalizedMessage() + "\n\n" +
                                              erroCriarArquivo.getLocalizedMessage(),
                                              "HashRegistro - Erro",
                                              JOptionPane.ERROR_MESSAGE);
        }        
    }
    
    /**
     * Obtém a exceção inicial (a última causa da cadeia de exceções encadeadas).
     * 
     * @param excecao Exceção com informações do erro.
     * @return Exceção inicial
     */
    private static Throwable obterExcecaoInicial(Throwable excecao)
    {
        Throwable excecaoInicial = excecao;
        
        //Busca causa inicial da exceção.
        while(excecaoInicial.getCause() != null)
        {
            //Obtém causa interna da exceção.
            excecaoInicial = excecaoInicial.getCause();
        }
        
        // Returns the deepest cause. If the exception has no cause, it returns the argument
        // itself. A cyclic cause chain would make the loop run forever.
        return excecaoInicial;
    }
    
    /**
     * Calcula o Hash de um arquivo e retorna a string contendo o código Hash resultante.
     * 
     * @param arquivo Objeto com o arquivo a ser processado.
     * @return String contendo o código Hash calculado.
     * @throws IOException Exceção caso algum problema ocorra durante o processo de leitura do arquivo para calcular o Hash.
     */
    public static String calcularHashArquivo(File arquivo) throws IOException        
    {
       //Abre o arquivo para realizar a leitura e cálculo do Hash
       try (FileInputStream fis = new FileInputStream(arquivo))
       {
           //Calcula o Hash SHA-512 do arquivo.
           // Returns the SHA-512 digest as 128 lowercase hex characters. The stream is read to the
           // end and closed by try-with-resources.
           return DigestUtils.sha512Hex(fis);
       }
    }
}
