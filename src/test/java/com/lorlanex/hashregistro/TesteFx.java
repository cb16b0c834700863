package com.lorlanex.hashregistro;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.stage.Window;

/**
 * Base dos testes: aponta user.home para uma pasta temporária antes que algo grave o log de erros,
 * inicia o JavaFX uma única vez e lê os diálogos abertos pelos tratadores.
 */
public abstract class TesteFx
{
    protected static final ResourceBundle BUNDLE = ResourceBundle.getBundle("linguagem.linguagem", new Locale("pt", "BR"));

    static
    {
        try
        {
            // user.home must point at a temporary folder before any exception is logged, because
            // the error log is written there. This static block runs once per JVM, before any
            // subclass test.
            System.setProperty("user.home", Files.createTempDirectory("usuario").toString());
        }
        catch (IOException erro)
        {
            throw new UncheckedIOException(erro);
        }
        // Keeps the JavaFX runtime alive after a test hides every window. Platform.startup may be
        // called only once per JVM, so it belongs here.
        Platform.setImplicitExit(false);
        Platform.startup(() -> { });
    }

    /** Executa na thread do JavaFX e espera o resultado. */
    protected static <T> T noFx(Callable<T> acao) throws Exception
    {
        FutureTask<T> tarefa = new FutureTask<>(acao);
        Platform.runLater(tarefa);
        // Waits at most 10 seconds, so a blocked FX thread fails the test with a TimeoutException
        // instead of hanging it.
        return tarefa.get(10, TimeUnit.SECONDS);
    }

    /** Executa na thread do JavaFX sem esperar: usado quando a ação abre um diálogo com showAndWait. */
    protected static void disparar(Runnable acao)
    {
        Platform.runLater(acao);
    }

    /** Espera o diálogo (alerta ou confirmação) aberto entre as janelas e o devolve. */
    protected static DialogPane esperarDialogo() throws Exception
    {
        // Polls up to 100 times, 100 ms apart, which gives the dialog about 10 seconds to appear.
        for (int tentativa = 0; tentativa < 100; tentativa++)
        {
            DialogPane dialogo = noFx(() -> Window.getWindows().stream()
                    .map(janela -> janela.getScene().getRoot().lookup(".dialog-pane"))
                    .filter(no -> no instanceof DialogPane)
                    .map(no -> (DialogPane) no)
                    .findFirst().orElse(null));
            if (dialogo != null)
            {
                return dialogo;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("Nenhum diálogo foi aberto.");
    }

    /** Fecha o diálogo pelo botão indicado. */
    protected static void responder(DialogPane dialogo, ButtonType botao) throws Exception
    {
        noFx(() -> { ((Button) dialogo.lookupButton(botao)).fire(); return null; });
    }

    /** Visibilidade de um nó da cena, lida na thread do JavaFX. */
    protected static boolean visivel(Node no) throws Exception
    {
        return noFx(no::isVisible);
    }

    /** SHA-512 do arquivo, calculado com MessageDigest. */
    protected static String sha512(Path arquivo) throws Exception
    {
        return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-512").digest(Files.readAllBytes(arquivo)));
    }
}
