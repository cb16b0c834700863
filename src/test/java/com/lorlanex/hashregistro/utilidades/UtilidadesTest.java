/*
 * Checks that TratadorExcecao.uncaughtException appends an entry to HashRegistro_log.txt in
 * user.home, which TesteFx points to a temporary folder. The entry must carry the root cause's
 * message, not the wrapper's.
 */
package com.lorlanex.hashregistro.utilidades;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorlanex.hashregistro.TesteFx;
import com.lorlanex.hashregistro.excecao.TratadorExcecao;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class UtilidadesTest extends TesteFx
{
    @Test
    void logRecebeCausaRaizSemApagarOQueHavia() throws Exception
    {
        Path log = Path.of(System.getProperty("user.home"), "HashRegistro_log.txt");
        // Seeded content must survive, and the new entry must start right after it.
        Files.writeString(log, "anterior" + System.lineSeparator());

        new TratadorExcecao().uncaughtException(Thread.currentThread(),
                new RuntimeException("envoltorio", new IllegalStateException("causa raiz")));

        String texto = Files.readString(log);
        assertTrue(texto.startsWith("anterior" + System.lineSeparator() + "Data/Hora: "));
        assertTrue(texto.contains("Mensagem: causa raiz - Local: "));
        // The wrapper's message must be absent, so only the deepest cause is logged.
        assertFalse(texto.contains("envoltorio"));
    }
}
