package br.com.telvivo.www;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import banco.BancoController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class PlanosTest {

    @Test
    public void testeGratisAbreOAppEPassaPelaVerificacao() {
        MainActivity main = App.abrirComTeste();
        assertFalse(main.isFinishing());
        assertEquals("S", new BancoController(main).getParametro().getSNAtivado());
        assertEquals("N", new BancoController(main).getParametro().getSN_expirado());
    }
}
