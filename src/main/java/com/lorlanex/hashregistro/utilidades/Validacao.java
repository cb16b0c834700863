package com.lorlanex.hashregistro.utilidades;

import com.lorlanex.hashregistro.modelo.validacao.ErroValidacao;
import com.lorlanex.hashregistro.modelo.validacao.TipoErro;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

/**
 * Classe que se destina à validação das configurações informadas pelo usuário.
 * 
 * 
 */

public final class Validacao
{    
    //Contém os erros (apenas se houver) encontrados na validação.
    private List<ErroValidacao> erros;
    private final ResourceBundle resourceBundle;
    
    public Validacao(ResourceBundle resourceBundle)
    {
        this.resourceBundle = resourceBundle;
        erros = new ArrayList<>();
    }      
    
    /**
     * Método usado para checar se o campo está preenchido.
     * 
     * @param nomeCampo Nome do campo a ser testado
     * @param textoCampo Texto inserido no controle.
     */
    public void checarVazio(String nomeCampo, String textoCampo)
    {
        //Valida campo
        if (textoCampo.trim().length() == 0)
        {
            erros.add(new ErroValidacao(nomeCampo,
                                        TipoErro.VAZIO, 
                                        String.format(resourceBundle.getString("erro.vazio"), nomeCampo.toLowerCase())));
        }
    }
        
    /**
     * Método empregado para checar se o arquivo ou pasta indicado existe no computador local. 
     * 
     * @param nomeCampo Nome do campo a ser testado
     * @param caminhoArquivoPasta Texto inserido no controle (caminho do arquivo/pasta.
     */
    public void checarExistenciaArquivoPasta(String nomeCampo, String caminhoArquivoPasta)
    {
        //Valida campo
        File arquivo = new File(caminhoArquivoPasta);
        // exists() returns true for both files and folders, so this check does not tell which kind
        // the path is.
        if (arquivo.exists() == false)
        {
            erros.add(new ErroValidacao(nomeCampo,
                                        TipoErro.ARQUIVO_PASTA, 
                                        String.format(resourceBundle.getString("erro.caminho_invalido"), nomeCampo.toLowerCase())));
        }
    }
    
    /**
     * Checa se a extensão do arquivo informado pelo usuário é válida.
     * 
     * @param nomeCampo Nome do campo a ser testado
     * @param caminhoArquivo Caminho do arquivo selecionado no computador local.
     * @param extensoesValidas Extensões válidas para o arquivo.
     */
    public void checarExtensoesArquivo(String nomeCampo, String caminhoArquivo, List<String> extensoesValidas)
    {
        //Obtém extensão do arquivo selecionado na máquina do usuário
        String extensaoArquivo = caminhoArquivo.substring(caminhoArquivo.lastIndexOf(".") + 1, caminhoArquivo.length());
        
        //Valida extensão
        if(extensoesValidas.contains(extensaoArquivo.toLowerCase()) == false)
        {
            erros.add(new ErroValidacao(nomeCampo,
                                        TipoErro.EXTENSAO, 
                                        String.format(resourceBundle.getString("erro.extensao_invalida"), 
                                                      nomeCampo.toLowerCase(),
                                                      String.join(", ", extensoesValidas))));
        }
    }
    
    /**
     * Verifica se os caminhos informados pelo usuário são diferentes.
     * 
     * @param nomePrimeiroCampo Nome do primeiro campo.
     * @param nomeSegundoCampo Nome do segundo campo.
     * @param conteudoPrimeiroCampo Caminho informado no primeiro campo.
     * @param conteudoSegundoCampo Caminho informado no segundo campo.
     */
    public void checarDiferentes(String nomePrimeiroCampo, 
                                  String nomeSegundoCampo, 
                                  String conteudoPrimeiroCampo, 
                                  String conteudoSegundoCampo)
    {
        // The paths are compared as text, ignoring case, without being normalised. "C:\a" and
        // "C:\a\" therefore count as different.
        if (conteudoPrimeiroCampo.equalsIgnoreCase(conteudoSegundoCampo))
        {
            erros.add(new ErroValidacao( nomePrimeiroCampo + ", " + nomeSegundoCampo, 
                                         TipoErro.IGUAIS,
                                         String.format(resourceBundle.getString("erro.iguais"), 
                                                       nomePrimeiroCampo.toLowerCase(), 
                                                       nomeSegundoCampo.toLowerCase())));
        }
    }
    
    /**
     * Verifica se a pasta destino está dentro da pasta informada como pasta com os arquivos a serem analisados.
     * 
     * @param nomePrimeiroCampo Nome do primeiro campo
     * @param nomeSegundoCampo Nome do segundo campo
     * @param caminhoPrimeiraPasta Caminho da pasta informada no primeiro campo.
     * @param caminhoSegundaPasta Caminho da pasta informada no segundo campo.
     */
    public void checarDentroPasta(String nomePrimeiroCampo, 
                                    String nomeSegundoCampo, 
                                    String caminhoPrimeiraPasta, 
                                    String caminhoSegundaPasta)
    {
        //Usados para converter o caminho das pasta de texto para um objeto do tipo Path.
        final Path pastaOrigemArquivos = Paths.get(caminhoPrimeiraPasta).toAbsolutePath().normalize();
        final Path pastaDestinoArquivosHash = Paths.get(caminhoSegundaPasta).toAbsolutePath().normalize();

        // Identical paths are excluded here because checarDiferentes reports that case. startsWith
        // on Path compares whole name elements, so /a/bc is not counted as inside /a/b.
        if(pastaDestinoArquivosHash.startsWith(pastaOrigemArquivos) && !caminhoSegundaPasta.equalsIgnoreCase(caminhoPrimeiraPasta))
        {
            erros.add(new ErroValidacao( nomePrimeiroCampo + ", " + nomeSegundoCampo, 
                                         TipoErro.DENTRO,
                                         String.format(resourceBundle.getString("erro.dentro"), 
                                                       nomePrimeiroCampo.toLowerCase(), 
                                                       nomeSegundoCampo.toLowerCase())));
        }
    }

    /**
     * Verifica se houveram erros de validação.
     * 
     * @return Indica se ainda há erros de validação para corrigir.
     */
    public boolean verificarErros()
    {
        return (erros.size() > 0) ? true : false;
    }    
    
    /**
     * Retorna uma lista com os erros da validação.
     * 
     * @return Erros de validação.
     */
    public List<ErroValidacao> retornarErros()
    {
        // Returns the internal list itself. Errors accumulate over every check made on this
        // instance and are never cleared.
        return erros;
    }
}
