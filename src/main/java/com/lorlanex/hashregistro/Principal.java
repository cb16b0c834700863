package com.lorlanex.hashregistro;

import com.lorlanex.hashregistro.excecao.TratadorExcecao;
import com.lorlanex.hashregistro.utilidades.Utilidades;
import com.lorlanex.hashregistro.visualizacao.TelaInicial;

import java.util.Locale;
import java.util.ResourceBundle;

import javafx.application.Application;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.image.Image;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import javax.swing.JOptionPane;

/**
 * Classe principal da aplicação.
 * 
 */

public final class Principal extends Application {
    
    //Variável de controle para indicar se há geração em andamento.
    public boolean geracaoIniciada;
    
    //Controle da tela principal
    public TelaInicial controleTelaInicial;
    
    //Instância da classe que será usada para capturar exceções não tratadas.
    private static final Thread.UncaughtExceptionHandler  exceptionHandler = new TratadorExcecao();

    /**
     * Runs on the JavaFX application thread. The window close filter below reads
     * controleTelaInicial, so the FXML must load and its controller must be set before the filter
     * can fire.
     */
    @Override
    public void start(Stage palco) throws Exception {        
        // Define o handler de exceções não tratadas para a aplicação
        Thread.currentThread().setUncaughtExceptionHandler(exceptionHandler);
        
        //Sinaliza que o processo de geração de arquivo de Hash iniciou.
        this.geracaoIniciada = true;        
        
        //Internacionalização 
        ResourceBundle resourceBundle = ResourceBundle.getBundle("linguagem.linguagem", new Locale("pt","BR"));
        
        //Objeto responsável por carregar o arquivo FXML.
        FXMLLoader loader = new FXMLLoader(this.getClass().getResource("/fxml/Inicial.fxml"), resourceBundle);
        
        //Carrega o layout principal da aplicação.
        Parent layoutTelaInicial = loader.load();
        
        //Fornece acesso à classe controladora do layout principal.
        this.controleTelaInicial = loader.getController();
        
        // Minimum and maximum are both set to 500x550, which pins the window size even before
        // setResizable(false) is applied after show().
        Scene tela = new Scene(layoutTelaInicial);
        
        //Dimensões mínimas e máximas da janela
        palco.setMaxWidth(500);
        palco.setMaxHeight(550);
        palco.setMinWidth(500);
        palco.setMinHeight(550);
        
        palco.setScene(tela);
        palco.setTitle(resourceBundle.getString("aplicacao.titulo"));
        palco.centerOnScreen();
        
        //Ícone da janela
        palco.getIcons().add(new Image(this.getClass().getResource("/imagens/icone_hash.png").toExternalForm()));
       
        /*
          Caso haja tentativa de fechar aplicação enquanto houver geração de arquivo de Hash em andamento,
          serão exibidas mensagens com alertas.
        */
        palco.getScene().getWindow().addEventFilter(WindowEvent.WINDOW_CLOSE_REQUEST, event ->
        {            
            // This checks the controller's own geracaoIniciada field, not the one on this class.
            // The flag set to true above is never read here, so only the controller decides
            // whether closing is blocked.
            if(this.controleTelaInicial.geracaoIniciada == false)
            {
                //Mensagem de confirmação para o usuário.
                Utilidades.fecharAplicacao(resourceBundle.getString("aplicacao.titulo"),
                                           resourceBundle.getString("aplicacao.titulo_mensagem_fechamento"),
                                           resourceBundle.getString("aplicacao.mensagem_confirmacao_fechamento"),
                                           palco,
                                           event);               
            }
            else
            {
                //Mensagem de alerta exibida ao usuário.
                Utilidades.exibirAlerta(resourceBundle.getString("aplicacao.titulo"),
                                        resourceBundle.getString("aplicacao.titulo_geracao_andamento"),
                                        resourceBundle.getString("aplicacao.mensagem_geracao_andamento"),
                                        resourceBundle.getString("aplicacao.fechar_mensagem"), 
                                        palco, 
                                        Alert.AlertType.WARNING,
                                        null);

                //Cancela a execução do evento de fechar a janela.
                event.consume();
            }                                 
        });
        
        // Faz o layout principal receber o foco.
        layoutTelaInicial.requestFocus();
        
        // Exibe a janela.
        palco.show();
        
        // Não permite que o usuário redimensione a janela.
        palco.setResizable(false);
    }
    
    /**
     * Método main, responsável por inicializar a aplicação.
     * 
     * @param args Parâmetros de execução.
     */
    public static void main(String[] args)
    {
        // Torna o handler de exceções definido anteriormente o handler padrão da aplicação.
        Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);
        
        // Exceptions thrown inside start() are normally wrapped and rethrown by launch, so this
        // catch also covers FXML or resource loading failures. The message shown is the wrapper's
        // message, which can be null.
        try
        {
            // Inicializa a aplicação JavaFX 
            // Este método internamente faz com que o método start() seja executado
            Application.launch(args);
        }
        catch(Exception e)
        {            
            // Monta StringBuffer com a mensagem de erro a ser exibida.
            StringBuffer mensagem = new StringBuffer("Ocorreu um erro ao iniciar o programa!\n\n");
            // getMessage() may return null, and StringBuffer then appends the literal text "null".
            mensagem.append("Mensagem de erro:\n\n");
            mensagem.append(e.getMessage());
            
            JOptionPane.showMessageDialog(null, mensagem.toString(), "HashRegistro - Erro", JOptionPane.ERROR_MESSAGE);
        }
    }
}
