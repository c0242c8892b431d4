/*
 * Checks the update reminder across restarts: the first start leaves record 1 of fs_options empty
 * and stores its time in milliseconds as record 2, later starts keep that time, and once it lies
 * more than twenty days back a start shows the Внимание alert before the menu. Answering нет
 * returns to the main menu, while да opens the update screen.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;

import org.junit.Test;

/** The update reminder, from the very first start in a new emulator with an empty RMS. */
public class ReminderTest {

	@Test
	public void firstStartTimeIsKeptAndRemindsAfterTwentyDays() {
		long before = System.currentTimeMillis();
		Phone.start();
		recordStores rs = new recordStores(null, "fs_options", 60);
		assertEquals("", rs.getRecord(1));
		long first = Long.parseLong(rs.getRecord(2));
		assertTrue(first >= before && first <= System.currentTimeMillis());
		String nineteenDaysAgo = String.valueOf(System.currentTimeMillis() - 19 * 86400000L);
		rs.setRecord(2, nineteenDaysAgo);
		Phone.start();
		// Record 2 is not rewritten on later starts, so the age is counted from the first start.
		assertEquals(nineteenDaysAgo, new recordStores(null, "fs_options", 60).getRecord(2));
		new recordStores(null, "fs_options", 60).setRecord(2, String.valueOf(System.currentTimeMillis() - 21 * 86400000L));
		Phone.startOnly();
		Alert alert = (Alert) Phone.waitFor("Внимание");
		assertEquals("Вышла новая версия программы. Обновить программу?", alert.getString());
		Phone.command("нет");
		Phone.waitFor(Phone.MENU);
		Phone.startOnly();
		Phone.waitFor("Внимание");
		Phone.command("да");
		Phone.waitFor("[ Обновление каталога ]");
	}
}
