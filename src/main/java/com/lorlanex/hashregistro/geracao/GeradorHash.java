package com.lorlanex.hashregistro.geracao;

import com.lorlanex.hashregistro.excecao.ExcecaoAplicacao;
import com.lorlanex.hashregistro.modelo.ResultadoGeracao;
import com.lorlanex.hashregistro.utilidades.Utilidades;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Classe responsável por gerar o arquivo de Hash.
 * 
 */
public class GeradorHash {
    
    /**
     * Gera arquivo de Hash, podendo este ser o código (Hash) de um arquivo ou também o código (Hash) que resulta
     * da compactação de uma pasta.
     * 
     * @param tratarPasta Indica se um arquivo ou pasta está sendo tratado (código resultante é tratado diferente).
     * @param caminhoArquivosPasta Objeto que representa o caminho do arquivo/pasta.
     * @param pastaDestinoArquivoHash Pasta destino do arquivo de Hash
     * @param nomeBaseArquivoHash Nome base do arquivo de Hash
     * @return Objeto com o resultado (sucesso) da geração do arquivo de Hash
     */
    public ResultadoGeracao gerar(boolean tratarPasta,
                                  File caminhoArquivosPasta,
                                  File pastaDestinoArquivoHash,
                                  String nomeBaseArquivoHash)
    {        
        //Obtém o nome do arquivo com a extensão.
        String nomeArquivoCodigos = caminhoArquivosPasta.getName().trim();

        //Remove os caracteres de dois pontos e barra invertida.
        nomeArquivoCodigos = nomeArquivoCodigos.replaceAll("[:\\\\]","");

        //Remove o ponto e outros pontos seguidos. Substitui pelo caractere sublinhado, exceto se for uma pasta.
        nomeArquivoCodigos = nomeArquivoCodigos.replaceAll("[\\.]+", caminhoArquivosPasta.isDirectory() ? "" : "_");

        //Nome do arquivo de Hash gerado.
        String nomeArquivoHashGerado = nomeBaseArquivoHash + " " + nomeArquivoCodigos + ".txt";

        //Armazena caminho do arquivo temporariamente.
        String localArquivo = null;

        // For a folder, the zip is written into the hash destination folder, named after the
        // cleaned folder name plus ".zip". For a file, the file itself is hashed in place and
        // nothing new is created beside it.
        if (tratarPasta == true)
        {
            //Nome do arquivo compactado
            nomeArquivoCodigos += ".zip";
            //Caminho destino + nome arquivo gerado.
            localArquivo = pastaDestinoArquivoHash.getAbsolutePath() + File.separator + nomeArquivoCodigos;    
        }
        else
        {
            //Caminho é do arquivo a ser analisado (e não de um arquivo compactado)
            localArquivo = caminhoArquivosPasta.getAbsolutePath();    
        }

        //Objeto que representa o arquivo compactado de uma pasta ou o arquivo que foi escolhido pelo usuário.
        File arquivoDestino = new File(localArquivo);

        // The hash text file is written only after compression and hashing succeed, so a failure
        // leaves no .txt file. A zip that was created can still remain, because only
        // AccessDeniedException triggers its removal.
        try
        {
            //Processa a compactação dos arquivos da pasta se esta for a pasta alvo.
            if (tratarPasta == true)
            {
                // The zip is opened for writing before the tree walk starts. If the destination is
                // inside the source folder, the walk can reach the zip being written;
                // Validacao.checarDentroPasta guards against that case.
                Utilidades.compactarPasta(caminhoArquivosPasta, arquivoDestino);    
            }

            //Executa o cálculo do Hash para o arquivo compactado ou o arquivo selecionado pelo usuário.
            String hash = Utilidades.calcularHashArquivo(new File(localArquivo));

            //Cria arquivo .txt usado para registro do código Hash gerado.
            Utilidades.criarArquivo(pastaDestinoArquivoHash.getAbsolutePath(), nomeArquivoHashGerado, hash, false);

            // For a file, nomeArquivoCodigos is the cleaned name without ".zip" (for example
            // "a.b.c" becomes "a_b_c"). It fills the compressed-file field even though no zip
            // exists.
            return new ResultadoGeracao(true,
                                        nomeArquivoHashGerado,
                                        nomeArquivoCodigos, 
                                        pastaDestinoArquivoHash.getPath(),null);
        } 
        catch (FileNotFoundException erroArquivoNaoEncontrado)
        {
            //Trata a exceção sem exibi-la ao usuário. O log pode ser analisado depois.
            Utilidades.processarExcecao(erroArquivoNaoEncontrado);

            // FileNotFoundException is a subclass of IOException, so it must be caught first. This
            // path does not attempt to remove a partial zip.
            return new ResultadoGeracao(false,
                                        new ExcecaoAplicacao(erroArquivoNaoEncontrado.getClass().getSimpleName(),
                                                             erroArquivoNaoEncontrado.getLocalizedMessage(),
                                                             erroArquivoNaoEncontrado));            
        }
        catch(IOException erro)
        {
            //Trata a exceção sem exibi-la ao usuário. O log pode ser analisado depois.
            Utilidades.processarExcecao(erro);

            //Verifica se o arquivo compactado .zip foi criado para poder excluí-lo.
            if (erro.getClass().getSimpleName().equalsIgnoreCase("AccessDeniedException") && arquivoDestino.exists() == true)
            {
                //Instrução responsável por realizar a tarefa de excluir o arquivo compactado.
                try
                {
                     // File.delete() reports failure through its return value, not an exception,
                     // so a failed deletion is not logged.
                     arquivoDestino.delete();
                }
                catch(Exception erroCompactado)
                {
                    //Trata a exceção sem exibi-la ao usuário. O log pode ser analisado depois.
                    Utilidades.processarExcecao(erroCompactado);
                }
            }

            // The result carries the simple class name as its type, for example
            // "AccessDeniedException", for the caller to inspect.
            return new ResultadoGeracao(false,
                                        new ExcecaoAplicacao(erro.getClass().getSimpleName(),
                                                             erro.getLocalizedMessage(),
                                                             erro));            
        }   
    }
}
