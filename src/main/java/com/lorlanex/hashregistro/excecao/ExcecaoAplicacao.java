package com.lorlanex.hashregistro.excecao;

/**
 * Exceção específica a ser usada na aplicação.
 * 
 */
public class ExcecaoAplicacao extends Exception
{
    // Tipo da exceção
    private String tipo;

    /**
     * Construtor.
     */
    public ExcecaoAplicacao()
    {
        // With this constructor, tipo stays null until definirTipo is called.
        super();
    }

    /**
     * Construtor.
     * 
     * @param tipoExcecao Tipo da exceção
     * @param mensagem Mensagem de erro
     * @param causa Causa do erro.
     */
    public ExcecaoAplicacao(String tipoExcecao, String mensagem, Throwable causa)
    {
        // The original exception is kept as the cause, so Utilidades.processarExcecao can walk
        // down to the root cause and log it.
        super(mensagem, causa);
        this.tipo = tipoExcecao;
    }

    /**
     * Retorna o tipo da exceção
     * 
     * @return Tipo da exceção do sistema
     */
    public String obterTipo() {
        return tipo;
    }

    /**
     * Define o tipo da exceção.
     * 
     * @param tipoExcecao Tipo da exceção.
     */
    public void definirTipo(String tipoExcecao)
    {
        this.tipo = tipoExcecao;
    }
}
