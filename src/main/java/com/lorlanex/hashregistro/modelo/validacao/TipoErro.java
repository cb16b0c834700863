package com.lorlanex.hashregistro.modelo.validacao;

/**
 * Tipos específicos de erro da classe Validacao.
 * 
 * 
 */
public enum TipoErro
{
    /**
     * Aplica uma flag para representar um campo vazio.
     */
    VAZIO, 
    
    /**
     * Aplica uma flag para representar uma extensão de arquivo inválida.
     */
    EXTENSAO, 
    
    /**
     * Aplica uma flag para representar um caminho de arquivo/pasta inválido.
     */
    ARQUIVO_PASTA, 
    
    /**
     * Aplica uma flag para representar a semelhança entre campos que devem ser diferentes.
     */
    IGUAIS, 
    
    /**
     * Aplica uma flag para representar a situação em que o campo de destino dos arquivos está 
     * dentro da pasta dos arquivos que serão analisados pelo sistema.
     */
    DENTRO
}
