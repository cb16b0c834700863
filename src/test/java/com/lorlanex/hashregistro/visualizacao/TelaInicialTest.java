/*
 * Drives the real main window built by Principal.start. Nodes are found by id selector, buttons by
 * their bundle text, and dialogs are read through the TesteFx helpers. Each test gets a new Stage
 * and TelaInicial controller. Actions that may open a dialog with showAndWait go through disparar,
 * because noFx would block until the dialog closed and then time out. Platform.runLater runs tasks
 * in the order they were posted, so a later noFx read sees the effect of an earlier disparar.
 */
package com.lorlanex.hashregistro.visualizacao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorlanex.hashregistro.Principal;
import com.lorlanex.hashregistro.TesteFx;
import com.lorlanex.hashregistro.excecao.ExcecaoAplicacao;
import com.lorlanex.hashregistro.geracao.GeradorHash;
import com.lorlanex.hashregistro.modelo.ResultadoGeracao;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Label;
import javafx.scene.control.MenuBar;
import javafx.scene.control.TextField;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.Window;
import javafx.stage.WindowEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TelaInicialTest extends TesteFx
{
    private Stage palco;
    private TelaInicial tela;

    @BeforeEach
    void abrir() throws Exception
    {
        Principal principal = new Principal();
        // Stage creation and start must run on the JavaFX thread.
        palco = noFx(() -> { Stage novo = new Stage(); principal.start(novo); return novo; });
        // start fills controleTelaInicial, so it is read only after the call returns.
        tela = principal.controleTelaInicial;
    }

    @AfterEach
    void fechar() throws Exception
    {
        // Copied first because hiding a window removes it from the live window list being
        // iterated. Without this, windows left open would be picked up by the next test's
        // esperarDialogo.
        noFx(() -> { new ArrayList<>(Window.getWindows()).forEach(Window::hide); return null; });
    }

    private Node no(String id)
    {
        return palco.getScene().lookup(id);
    }

    /** Aciona o botão da tela cujo texto é o da chave do bundle. */
    private void clicar(String chave)
    {
        // orElseThrow fails the test when no button shows the bundle text for the key.
        Button botao = (Button) palco.getScene().getRoot().lookupAll(".button").stream()
                .filter(no -> ((Button) no).getText().equals(BUNDLE.getString(chave)))
                .findFirst().orElseThrow();
        // Not awaited, since the click may open a modal dialog.
        disparar(botao::fire);
    }

    private void menu(int menu, int item) throws Exception
    {
        // Indexes follow the menu bar order: (1, 0) opens the help panel and (1, 1) opens the
        // about window, as the tests below use them.
        noFx(() -> { ((MenuBar) no("#barraMenu")).getMenus().get(menu).getItems().get(item).fire(); return null; });
    }

    @Test
    void inicioMostraJanelaComTituloEPainelInicial() throws Exception
    {
        assertTrue(noFx(palco::isShowing));
        assertEquals(BUNDLE.getString("aplicacao.titulo"), palco.getTitle());
        // The window must carry exactly one icon.
        assertEquals(1, palco.getIcons().size());
        assertTrue(visivel(no("#painelInicial")));
        assertFalse(visivel(no("#painelSelecao")));
    }

    @Test
    void arquivoGeraTxtEAlertaNomeiaArquivoEPasta(@TempDir Path pasta) throws Exception
    {
        Path arquivo = Files.writeString(pasta.resolve("rel.at.orio.pdf"), "conteudo");
        Path destino = Files.createDirectory(pasta.resolve("destino"));
        // Each dot, including the extension's, becomes an underscore: "rel.at.orio.pdf" gives
        // "rel_at_orio_pdf".
        String nomeTxt = BUNDLE.getString("aplicacao.nome_base_arquivo_hash") + " rel_at_orio_pdf.txt";

        // Generation runs directly on the test thread; only its result is passed to the screen.
        ResultadoGeracao resultado = new GeradorHash().gerar(false, arquivo.toFile(), destino.toFile(),
                                                             BUNDLE.getString("aplicacao.nome_base_arquivo_hash"));

        assertEquals(List.of(nomeTxt), List.of(destino.toFile().list()));
        assertEquals(sha512(arquivo), Files.readString(destino.resolve(nomeTxt)));

        // Moves the screen to the selection panel, which the success alert must return to.
        clicar("inicial.texto_selecao_arquivo");
        disparar(() -> tela.processarRespostaGeracao(resultado));
        DialogPane alerta = esperarDialogo();
        assertEquals(BUNDLE.getString("aplicacao.titulo_geracao_hash"), alerta.getHeaderText());
        // endsWith, because other text comes before the formatted part naming the text file and
        // the destination folder.
        assertTrue(alerta.getContentText().endsWith(
                String.format(BUNDLE.getString("aplicacao.mensagem_final_geracao_arquivo"), nomeTxt, destino)));
        responder(alerta, ButtonType.OK);
        assertTrue(visivel(no("#painelSelecao")));
    }

    @Test
    void gerarSemSelecaoMostraUmAlertaComOsDoisCamposVazios() throws Exception
    {
        clicar("inicial.texto_selecao_pasta");
        // Both fields are still empty, so a single alert with the plural title must list each
        // field's error, each followed by a blank line.
        clicar("inicial.botao_gerar");

        DialogPane alerta = esperarDialogo();
        assertEquals(BUNDLE.getString("erro.titulo_plural"), alerta.getHeaderText());
        assertEquals(String.format(BUNDLE.getString("erro.vazio"), BUNDLE.getString("inicial.texto_selecao_pasta").toLowerCase()) + "\n\n"
                     + String.format(BUNDLE.getString("erro.vazio"), BUNDLE.getString("inicial.texto_selecao_destino").toLowerCase()) + "\n\n",
                     alerta.getContentText());
        responder(alerta, ButtonType.OK);
        // The generation panel stays hidden, so generation never started.
        assertFalse(visivel(no("#painelGeracao")));
    }

    @Test
    void falhaMostraErroEAMensagemSoSeAcessoNegado() throws Exception
    {
        clicar("inicial.texto_selecao_pasta");
        noFx(() -> { tela.habilitarDesabilitarMenu(false); return null; });
        String erro = BUNDLE.getString("aplicacao.mensagem_geracao_hash_erro");

        for (String tipo : List.of("AccessDeniedException", "FileNotFoundException"))
        {
            ResultadoGeracao falha = new ResultadoGeracao(false, new ExcecaoAplicacao(tipo, "sem acesso", null));
            disparar(() -> tela.processarRespostaGeracao(falha));
            DialogPane alerta = esperarDialogo();
            assertEquals(BUNDLE.getString("aplicacao.titulo_erro_geracao_hash"), alerta.getHeaderText());
            // Only AccessDeniedException adds the exception message after a blank line; other
            // types show the generic error alone.
            assertEquals(tipo.equals("AccessDeniedException") ?
                         erro + "\n\n" + String.format(BUNDLE.getString("aplicacao.mensagem_geracao_hash_excecao"), "sem acesso") :
                         erro,
                         alerta.getContentText());
            responder(alerta, ButtonType.OK);
        }

        assertTrue(noFx(() -> ((MenuBar) no("#barraMenu")).getMenus().get(0).isVisible()));
        assertTrue(visivel(no("#painelSelecao")));
        assertFalse(visivel(no("#painelGeracao")));
    }

    @Test
    void cancelarSimVoltaAoInicioComCamposVaziosENaoMantemSelecao() throws Exception
    {
        clicar("inicial.texto_selecao_pasta");
        TextField caixaTextoArquivos = (TextField) no("#caixaTextoArquivos");
        // A known text shows whether cancelling keeps or clears the field.
        noFx(() -> { caixaTextoArquivos.setText("/tmp"); return null; });

        clicar("inicial.botao_cancelar");
        // Answering NO leaves both the panel and the typed text as they were.
        responder(esperarDialogo(), ButtonType.NO);
        assertTrue(visivel(no("#painelSelecao")));
        assertEquals("/tmp", noFx(caixaTextoArquivos::getText));

        clicar("inicial.botao_cancelar");
        // YES returns to the start panel and clears the field.
        responder(esperarDialogo(), ButtonType.YES);
        assertTrue(visivel(no("#painelInicial")));
        assertFalse(visivel(no("#painelSelecao")));
        assertEquals("", noFx(caixaTextoArquivos::getText));
    }

    @Test
    void ajudaVoltaAoPainelDeOndeFoiAberta() throws Exception
    {
        clicar("inicial.texto_selecao_pasta");
        menu(1, 0);
        assertTrue(visivel(no("#painelAjuda")));
        assertFalse(visivel(no("#painelSelecao")));

        // Help remembers where it was opened, so closing returns to selection and not to the start
        // panel.
        clicar("aplicacao.fechar_mensagem");
        assertFalse(visivel(no("#painelAjuda")));
        assertTrue(visivel(no("#painelSelecao")));
        assertFalse(visivel(no("#painelInicial")));
    }

    @Test
    void sobreAbreJanelaModalDoSobreFxml() throws Exception
    {
        menu(1, 1);

        // The about window is the only other window, since each test hides every window when it
        // ends.
        Stage sobre = noFx(() -> (Stage) Window.getWindows().stream().filter(janela -> janela != palco).findFirst().orElseThrow());
        assertEquals(Modality.APPLICATION_MODAL, sobre.getModality());
        assertTrue(sobre.getTitle().startsWith(BUNDLE.getString("aplicacao.titulo_sobre")));
        // Only the root's direct children are searched for the description label.
        assertTrue(sobre.getScene().getRoot().getChildrenUnmodifiable().stream()
                .anyMatch(no -> no instanceof Label && ((Label) no).getText().equals(BUNDLE.getString("aplicacao.descricao"))));
    }

    @Test
    void sairDuranteGeracaoAvisaESemGeracaoPedeConfirmacao() throws Exception
    {
        // The flag is set directly, with no generation running.
        tela.geracaoIniciada = true;
        // Simulates closing from the title bar; the warning must appear and the window must stay
        // shown.
        disparar(() -> palco.fireEvent(new WindowEvent(palco, WindowEvent.WINDOW_CLOSE_REQUEST)));
        DialogPane aviso = esperarDialogo();
        assertEquals(BUNDLE.getString("aplicacao.titulo_geracao_andamento"), aviso.getHeaderText());
        responder(aviso, ButtonType.OK);
        assertTrue(noFx(palco::isShowing));

        tela.geracaoIniciada = false;
        // With no generation running, Sair asks for confirmation, and NO keeps the window open.
        clicar("menu.sair");
        DialogPane confirmacao = esperarDialogo();
        assertEquals(BUNDLE.getString("aplicacao.titulo_mensagem_fechamento"), confirmacao.getHeaderText());
        responder(confirmacao, ButtonType.NO);
        assertTrue(noFx(palco::isShowing));
    }
}
