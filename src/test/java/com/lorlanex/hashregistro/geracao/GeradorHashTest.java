/*
 * Runs GeradorHash.gerar on real files under a JUnit temporary folder and checks what ends up in
 * the destination. In folder mode the test expects a zip named after the source folder, with entry
 * paths relative to it, and a text file holding the zip's SHA-512 in hex, as recomputed by the
 * inherited sha512 helper. For a missing source or destination it expects a failure that carries
 * the exception's simple class name.
 */
package com.lorlanex.hashregistro.geracao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorlanex.hashregistro.TesteFx;
import com.lorlanex.hashregistro.modelo.ResultadoGeracao;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GeradorHashTest extends TesteFx
{
    /**
     * The text file is expected to be named NOME_BASE, a space and the source name, e.g.
     * "NOME_BASE origem.txt".
     */
    private static final String NOME_BASE = BUNDLE.getString("aplicacao.nome_base_arquivo_hash");

    @Test
    void pastaGeraZipRelativoETxtComHashDoZip(@TempDir Path pasta) throws Exception
    {
        // createDirectories builds origem/sub in one call and returns sub, so getParent yields
        // origem with both levels already present.
        Path origem = Files.createDirectories(pasta.resolve("origem").resolve("sub")).getParent();
        Files.writeString(origem.resolve("a.txt"), "ola");
        Files.writeString(origem.resolve("sub").resolve("b.txt"), "mundo");
        Path destino = Files.createDirectory(pasta.resolve("destino"));

        // true selects folder mode, which zips; the calls below pass false with single files.
        ResultadoGeracao resultado = new GeradorHash().gerar(true, origem.toFile(), destino.toFile(), NOME_BASE);

        assertTrue(resultado.isSucesso());
        Path zip = destino.resolve("origem.zip");
        try (ZipFile arquivoZip = new ZipFile(zip.toFile()))
        {
            Set<String> entradas = arquivoZip.stream().map(entrada -> entrada.getName()).collect(Collectors.toSet());
            // Exactly two names: no origem/ prefix, no separate directory entries, and a forward
            // slash for the nested file.
            assertEquals(Set.of("a.txt", "sub/b.txt"), entradas);
        }
        // Compared exactly, so the file holds the bare hex digest with no newline or label.
        assertEquals(sha512(zip), Files.readString(destino.resolve(NOME_BASE + " origem.txt")));
    }

    @Test
    void falhaDevolveTipoDaExcecaoENaoGravaTxt(@TempDir Path pasta) throws Exception
    {
        Path destino = Files.createDirectory(pasta.resolve("destino"));
        Path arquivo = Files.writeString(pasta.resolve("a.pdf"), "x");

        ResultadoGeracao semArquivo = new GeradorHash().gerar(false, pasta.resolve("falta.pdf").toFile(), destino.toFile(), NOME_BASE);
        ResultadoGeracao semDestino = new GeradorHash().gerar(false, arquivo.toFile(), pasta.resolve("falta").toFile(), NOME_BASE);

        assertFalse(semArquivo.isSucesso());
        assertEquals("FileNotFoundException", semArquivo.getExcecao().obterTipo());
        assertFalse(semDestino.isSucesso());
        assertEquals("NoSuchFileException", semDestino.getExcecao().obterTipo());
        // Only the first call's destination exists, so this shows a failed generation leaves
        // nothing behind there.
        assertEquals(Collections.emptyList(), List.of(destino.toFile().list()));
    }
}
