package com.telradex.module.imp;

import com.telradex.data.config.Config;
import com.telradex.data.entity.BaseResponse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** module/imp rules: server config decryption, the random key, server answers, cache size limits, the log file. */
@RunWith(RobolectricTestRunner.class)
public class ImpRulesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The server's side of the config format: AES/ECB of md5(X-random)[8,24), sent as hex. */
    private static String encrypt(String text, String random) throws Exception {
        StringBuilder md5 = new StringBuilder(), hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(random.getBytes())) md5.append(String.format("%02x", b));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(md5.substring(8, 24).getBytes(), "AES"));
        for (byte b : cipher.doFinal(text.getBytes())) hex.append(String.format("%02X", b));
        return hex.toString();
    }

    @Test
    public void configDecryptsWithTheRandomOfThisStartOnly() throws Exception {
        Config.INSTANCE.setRandomStr("k3J9x0Qa7Lm2Zt5B"); // fixed: a wrong key can pass the padding check by chance
        String config = "{\"amap\":\"k\"}";
        String sent = encrypt(config, Config.INSTANCE.getRandomStr());
        assertEquals(config, EncryptImp.INSTANCE.decrypt(sent));
        assertEquals(config, EncryptImp.INSTANCE.decrypt(sent.toLowerCase()));
        assertEquals("", EncryptImp.INSTANCE.decrypt(encrypt(config, "another start")));
        assertEquals("", EncryptImp.INSTANCE.decrypt(""));
    }

    @Test
    public void randomStringHasTheLengthAndLettersAsked() {
        String a = GeneralImp.INSTANCE.getRandomString(16), b = GeneralImp.INSTANCE.getRandomString(16);
        assertTrue(a, a.matches("[a-zA-Z0-9]{16}"));
        assertNotEquals(a, b);
    }

    @Test
    public void serverAnswersGiveCodeAndAskedElementsOrError() {
        BaseResponse ok = GeneralImp.INSTANCE.analysisServer("{\"msgId\":\"200\",\"a\":\"x\",\"b\":{\"c\":1}}", "a", "b");
        assertEquals("200", ok.getMsgId());
        assertEquals("x", ok.getData1());
        assertEquals("{\"c\":1}", ok.getData2());
        BaseResponse failed = GeneralImp.INSTANCE.analysisServer("{\"msgId\":\"500\",\"a\":\"x\"}", "a", null);
        assertEquals("500", failed.getMsgId());
        assertNull(failed.getData1());
        assertEquals("error", GeneralImp.INSTANCE.analysisServer("{\"msgId\":\"200\"}", "a", null).getMsgId());
        assertEquals("error", GeneralImp.INSTANCE.analysisServer("<html>", null, null).getMsgId());
    }

    @Test
    public void aLogLineWhereNoLogFolderCanBeMadeIsLostWithoutKillingItsThread() throws Exception {
        File folder = new File(Config.INSTANCE.getROOT(), "log");
        File[] logs = folder.listFiles();
        for (int i = 0; logs != null && i < logs.length; i++) logs[i].delete();
        folder.delete();
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());   // a file where the folder should be: no log file can be made
        Throwable[] uncaught = new Throwable[1];
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught[0] = e);
        try {
            LogImp.INSTANCE.writeLogToFile("telradexError.log", "a line");
            for (int i = 0; i < 50 && uncaught[0] == null; i++) Thread.sleep(20);
            assertNull(uncaught[0]);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
            folder.delete();
        }
    }

    @Test
    public void sizeLimitsCountAFileAtTheLimit() throws Exception {
        File file = tmp.newFile("cache.bin");
        Files.write(file.toPath(), new byte[10]);
        assertTrue(FileImp.INSTANCE.allowFileSize(file.getPath(), 10));
        assertFalse(FileImp.INSTANCE.allowFileSize(file.getPath(), 9));
        assertFalse(FileImp.INSTANCE.allowFileSize(file.getPath() + ".none", 10));
        FileImp.INSTANCE.clearFileWithSizeLimit(file.getPath(), 11);
        assertTrue(file.exists());
        FileImp.INSTANCE.clearFileWithSizeLimit(file.getPath(), 10);
        assertFalse(file.exists());
    }
}
