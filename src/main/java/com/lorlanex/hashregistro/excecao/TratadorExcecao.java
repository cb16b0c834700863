package com.lorlanex.hashregistro.excecao;

import com.lorlanex.hashregistro.utilidades.Utilidades;

/**
 * Classe responsável por tratar exceções não tratadas internamente.
 * 
 */
public class TratadorExcecao implements Thread.UncaughtExceptionHandler
{
    /**
     * Método invocado quando ocorrer uma exceção não tratada por algum trecho do código do aplicativo.
     * 
     * @param thread Thread em que a exceção ocorreu.
     * @param excecao Exceção não tratada.
     */
    @Override
    public void uncaughtException(Thread thread, Throwable excecao)
    {
        //Trata a exceção sem exibi-la ao usuário. O log pode ser analisado depois.
        Utilidades.processarExcecao(excecao);
        
    }
}
