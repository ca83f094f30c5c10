package com.norrorio.licensetool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.norrorio.licensetool.security.CryptoFileHandler;
import com.norrorio.licensetool.security.CryptoKeyMaker;
import com.norrorio.licensetool.security.MyRandomFile;
import com.norrorio.nms.it.Gui;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

import org.junit.Test;

/**
 * The vendor's licence tools start and stop at the refusal, as the vendor's secrets are not in
 * this source; the record file and the cipher streams work with a key of the test's own.
 */
public class LicenceToolsTest {

	@Test
	public void vendorToolRefusesToGenerateSerialNumber() throws Exception {
		VendorDialog dialog = Gui.edt(() -> new VendorDialog());
		Gui.edt(() -> dialog.setVisible(true));
		Gui.press(Gui.button(dialog, "Generate SN"));
		// The message is matched exactly as shown, spelling included.
		assertEquals("Can't generate a vaild serial number!!", Gui.dismissMessage(5000));
		// a licence for a customer's data and a serial number typed in is refused at the serial check
		Gui.edt(() -> {
			// Arbitrary values; only the refusal at the serial check is asserted.
			dialog.jFormattedTextFieldCPUID.setText("BFEBFBFF000306A9");
			dialog.jFormattedTextFieldMACAddr.setText("00:11:22:33:44:55");
			dialog.jFormattedTextFieldSerialNumber.setText("ABCDEFGHIJKLMNOPQRSTUVWXYZ012345");
		});
		Gui.press(Gui.button(dialog, "Generate License"));
		assertEquals("Invalid serial number!!", Gui.dismissMessage(5000));
		Gui.edt(() -> dialog.dispose());
	}

	@Test
	public void authCodeToolRefusesToGenerateSerialNumber() throws Exception {
		AuthDialog dialog = Gui.edt(() -> new AuthDialog());
		Gui.edt(() -> dialog.setVisible(true));
		Gui.press(Gui.button(dialog, "Generate SN"));
		assertEquals("Can't generate a vaild serial number!!", Gui.dismissMessage(5000));
		Gui.edt(() -> dialog.dispose());
	}

	@Test(expected = GeneralSecurityException.class)
	public void vendorKeyIsNotHere() throws Exception {
		CryptoKeyMaker maker = CryptoKeyMaker.getInstance();
		maker.useSHA1AndDESede();
		// The test passes only if makeKey fails with a GeneralSecurityException.
		maker.makeKey();
	}

	@Test
	public void recordFileComesBackWholeThroughEncryptAndDecrypt() throws Exception {
		File dir = Files.createTempDirectory("licence").toFile();
		File plain = new File(dir, "plain.dat"), crypted = new File(dir, "crypted.dat"), back = new File(dir, "back.dat");
		MyRandomFile rf = new MyRandomFile(plain.getPath(), true, 2);
		rf.writeSpecifiedRecord(1867L, "Test User");
		rf.writeSpecifiedRecord(2548L, "Test Company");
		rf.closeRandomFile();

		// A password, salt and count of the test's own; both handlers must get the same key and
		// parameters.
		Key key = SecretKeyFactory.getInstance("PBEWithSHA1AndDESede").generateSecret(new PBEKeySpec("test only".toCharArray()));
		AlgorithmParameterSpec params = new PBEParameterSpec(new byte[] { 1, 2, 3, 4, 5, 6, 7, 8 }, 100);
		new CryptoFileHandler(key, params, "PBEWithSHA1AndDESede").encryptFile(new FileInputStream(plain),
				new FileOutputStream(crypted));
		// Checks only that the bytes differ after encryption.
		assertTrue(!java.util.Arrays.equals(Files.readAllBytes(plain.toPath()), Files.readAllBytes(crypted.toPath())));
		new CryptoFileHandler(key, params, "PBEWithSHA1AndDESede").decryptFile(new FileInputStream(crypted),
				new FileOutputStream(back));

		// Read from the decrypted copy, so finding both records shows encryption and decryption
		// keep the file intact.
		MyRandomFile read = new MyRandomFile(back.getPath(), false, 1);
		// The decrypted file must report a size of 4096; a lost or extra block would change it.
		assertEquals(4096, read.getSize());
		String[] value = new String[1];
		read.readSpecifiedRecord(1867L, value);
		assertEquals("Test User", value[0]);
		read.readSpecifiedRecord(2548L, value);
		assertEquals("Test Company", value[0]);
		read.closeRandomFile();
	}
}
