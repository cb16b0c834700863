/*
 * Validacao keeps a list of errors, and each failing checar call adds one error in call order. The
 * first test breaks one rule per call and compares the error types and the bundle-formatted
 * messages. The second test feeds valid input and expects verificarErros to report nothing.
 */
package com.lorlanex.hashregistro.utilidades;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.lorlanex.hashregistro.TesteFx;
import com.lorlanex.hashregistro.modelo.validacao.ErroValidacao;
import com.lorlanex.hashregistro.modelo.validacao.TipoErro;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ValidacaoTest extends TesteFx
{
    @Test
    void cadaRegraInformaSeuErro(@TempDir Path pasta)
    {
        Validacao validacao = new Validacao(BUNDLE);

        // Whitespace-only text must count as empty.
        validacao.checarVazio("Pasta", "  ");
        validacao.checarExistenciaArquivoPasta("Pasta", pasta.resolve("falta").toString());
        // "exe" is not in the list; the message shows the allowed extensions joined as "zip, pdf".
        validacao.checarExtensoesArquivo("Arquivo", "/x/programa.exe", List.of("zip", "pdf"));
        validacao.checarDiferentes("Destino", "Pasta", pasta.toString(), pasta.toString());
        // An error is raised when the fourth argument lies under the third: here pasta/sub under
        // pasta.
        validacao.checarDentroPasta("Destino", "Pasta", pasta.toString(), pasta.resolve("sub").toString());

        List<ErroValidacao> erros = validacao.retornarErros();
        // One error per failing call, kept in call order.
        assertEquals(List.of(TipoErro.VAZIO, TipoErro.ARQUIVO_PASTA, TipoErro.EXTENSAO, TipoErro.IGUAIS, TipoErro.DENTRO),
                     erros.stream().map(ErroValidacao::getTipoErro).collect(Collectors.toList()));
        // Field labels appear lowercased in the messages: "Pasta" becomes "pasta".
        assertEquals(List.of(String.format(BUNDLE.getString("erro.vazio"), "pasta"),
                             String.format(BUNDLE.getString("erro.caminho_invalido"), "pasta"),
                             String.format(BUNDLE.getString("erro.extensao_invalida"), "arquivo", "zip, pdf"),
                             String.format(BUNDLE.getString("erro.iguais"), "destino", "pasta"),
                             String.format(BUNDLE.getString("erro.dentro"), "destino", "pasta")),
                     erros.stream().map(ErroValidacao::getMensagem).collect(Collectors.toList()));
    }

    @Test
    void entradaValidaNaoGeraErro(@TempDir Path pasta) throws Exception
    {
        // The file must exist for checarExistenciaArquivoPasta, and its pdf extension is in the
        // allowed list.
        Path arquivo = Files.writeString(pasta.resolve("a.pdf"), "x");
        Validacao validacao = new Validacao(BUNDLE);

        validacao.checarVazio("Arquivo", arquivo.toString());
        validacao.checarExistenciaArquivoPasta("Arquivo", arquivo.toString());
        validacao.checarExtensoesArquivo("Arquivo", arquivo.toString(), List.of("zip", "pdf"));
        // Distinct paths pass, even when one name is a prefix of the other.
        validacao.checarDiferentes("Destino", "Pasta", pasta.resolve("ab").toString(), pasta.resolve("a").toString());
        // "ab" começa com o texto de "a", mas não está dentro dela; caminhos iguais ficam para checarDiferentes.
        validacao.checarDentroPasta("Destino", "Pasta", pasta.resolve("a").toString(), pasta.resolve("ab").toString());
        validacao.checarDentroPasta("Destino", "Pasta", pasta.toString(), pasta.toString());

        // False only if none of the six calls added an error.
        assertFalse(validacao.verificarErros());
    }
}
