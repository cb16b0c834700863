package com.lorlanex.hashregistro.modelo.validacao;

/**
 * Objeto usado para representar um erro de validação.
 * 
 */
public final class ErroValidacao
{
    //Nome do campo que possui o erro.
    private String campo;
    
    //Tipo do erro
    private Enum<TipoErro> tipoErro;
    
    //Mensagem do erro.
    private String mensagem;

    /**
     * tipoErro is declared as Enum<TipoErro>, so only TipoErro constants fit. campo can hold two
     * field names joined by ", " when the check compares a pair of fields.
     */
    public ErroValidacao(String campo, Enum<TipoErro> tipoErro, String mensagem)
    {
        this.campo = campo;
        this.tipoErro = tipoErro;
        this.mensagem = mensagem;
    }
    
    public String getCampo()
    {
        return campo;
    }

    public void setCampo(String campo)
    {
        this.campo = campo;
    }

    public Enum<TipoErro> getTipoErro()
    {
        return tipoErro;
    }

    public void setTipoErro(Enum<TipoErro> tipoErro)
    {
        this.tipoErro = tipoErro;
    }

    public String getMensagem()
    {
        return mensagem;
    }

    public void setMensagem(String mensagem)
    {
        this.mensagem = mensagem;
    }  
}
