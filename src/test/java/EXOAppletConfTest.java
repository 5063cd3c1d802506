/*
 * Writes small config files to temp files and reads them through EXOWebSys.getConfig. An empty
 * bracketed list must neither fail the read nor hide the keys after it, and a UTF-8 file without
 * the byte-order mark must make ReadConfigFile return false.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/** The rules of the config files (UTF-16 with a byte-order mark) that every applet reads. */
public class EXOAppletConfTest
{
	@Test
	public void anEmptyListIsReadAndTheRestOfTheFileToo() throws Exception
	{
		File f = File.createTempFile("signals", ".acsl");
		// The mark is written as the first character and encoded little-endian, so the file starts
		// with the two bytes FF FE.
		Files.write(f.toPath(), "\uFEFF[Signal List]\r\nSignals=[\r\n]\r\nTitle=Heating\r\n".getBytes(StandardCharsets.UTF_16LE));
		EXOAppletConf conf = EXOWebSys.getConfig(f.toURI().toURL().toString());
		assertTrue(conf.ReadConfigFile());
		assertTrue(conf.getSectionByName("Signal List"));
		assertEquals("", conf.getParaByName("Signals"));
		assertEquals("Heating", conf.getParaByName("Title"));
	}

	@Test
	public void aFileInAnotherEncodingIsAFailedRead() throws Exception
	{
		File f = File.createTempFile("alarms", ".acas");
		Files.write(f.toPath(), "[Row]\r\nPtNo=1\r\n".getBytes(StandardCharsets.UTF_8));
		assertFalse(EXOWebSys.getConfig(f.toURI().toURL().toString()).ReadConfigFile());
	}
}
