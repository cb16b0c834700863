package com.lorlanex.hashregistro.visualizacao;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.Initializable;

/**
 * Mostra informações adicionais sobre o Sistema. Espécie de tela "Sobre"
 */
public final class TelaSobre implements Initializable {

    /**
     * No setup is needed; the screen's content comes entirely from its FXML.
     */
    @Override
    public void initialize(URL localizacao, ResourceBundle recursos) {
    }
}
