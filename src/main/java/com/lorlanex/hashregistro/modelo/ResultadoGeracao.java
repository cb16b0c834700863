/*
 * Carries the outcome of one hash run from the generator back to its caller: a success flag, the
 * names of the hash text file and of the analysed or zipped file, the destination folder, and any
 * error. GeradorHash builds the five-argument form on success with a null error, and the
 * two-argument form on failure.
 */
package com.lorlanex.hashregistro.modelo;

import com.lorlanex.hashregistro.excecao.ExcecaoAplicacao;

/**
 * Representa o resultado da geração do arquivo de Hash.
 * 
 */
public class ResultadoGeracao {
        
    //Indica se a operação foi bem sucedida
    private boolean sucesso;
    
    //Informações dos arquivos gerados
    private String nomeArquivoHash;
    /**
     * For a folder this holds the sanitized name plus ".zip"; for a file it holds the sanitized
     * name with dots turned into underscores, e.g. "a.b" becomes "a_b".
     */
    private String nomeArquivoCompactado;
    private String pastaDestinoArquivos;
    
    //Informações de possível erro
    private ExcecaoAplicacao excecao;
    
    public ResultadoGeracao()
    {
        
    }
    
    /**
     * Used on failure: the three name fields stay null, so check isSucesso before reading them.
     */
    public ResultadoGeracao(boolean sucesso, ExcecaoAplicacao excecao)
    {
        this.sucesso = sucesso;
        this.excecao = excecao;        
    }
    
    public ResultadoGeracao(boolean sucesso,
                            String nomeArquivoHash,
                            String nomeArquivoCompactado,
                            String pastaDestinoArquivos,
                            ExcecaoAplicacao excecao)
    {
        // Delegates so the flag and error are set in one place.
        this(sucesso,excecao);        
        this.nomeArquivoHash = nomeArquivoHash;
        this.nomeArquivoCompactado = nomeArquivoCompactado;
        this.pastaDestinoArquivos = pastaDestinoArquivos;
    }
    
    public boolean isSucesso() {
        return sucesso;
    }

    public void setSucesso(boolean sucesso) {
        this.sucesso = sucesso;
    }

    public String getNomeArquivoHash() {
        return nomeArquivoHash;
    }

    public void setNomeArquivoHash(String nomeArquivoHash) {
        this.nomeArquivoHash = nomeArquivoHash;
    }

    public String getNomeArquivoCompactado() {
        return nomeArquivoCompactado;
    }

    public void setNomeArquivoCompactado(String nomeArquivoCompactado) {
        this.nomeArquivoCompactado = nomeArquivoCompactado;
    }

    public String getPastaDestinoArquivos() {
        return pastaDestinoArquivos;
    }

    public void setPastaDestinoArquivos(String pastaDestinoArquivos) {
        this.pastaDestinoArquivos = pastaDestinoArquivos;
    }

    public ExcecaoAplicacao getExcecao() {
        return excecao;
    }

    public void setExcecao(ExcecaoAplicacao excecao) {
        this.excecao = excecao;
    }
}
