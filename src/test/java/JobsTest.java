/*
 * Acceptance tests that drive the MIDlet through the Phone helper as a user would: each test waits
 * for a screen by its title, reads its list entries or string items, picks entries with FIRE and
 * fires soft commands by label. The @Before step starts or restarts the MIDlet without waiting, so
 * each test begins by waiting for the splash or the main menu itself. Restarts keep the in-memory
 * record store, and the settings test relies on this to see a saved font size survive a new start.
 * Dialling and opening links are checked through the URLs the MIDlet hands to the device, as
 * captured by Phone.fireItem.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.Test;

/** One test a job of ../shared/JOBS.md, each from a new start of the Midlet in MicroEmulator. */
public class JobsTest {

	@Before
	public void start() {
		// startOnly waits for no screen, so the splash test can still catch the splash form before
		// the main menu replaces it.
		Phone.startOnly();
	}

	@Test
	public void startShowsSplashThenMainMenu() {
		// The splash form has an empty title, and its items are read by index, so reordering them
		// breaks the asserts below.
		Form splash = (Form) Phone.waitFor("");
		assertEquals(" Новая Каховка \n 2011 \n", ((StringItem) splash.get(0)).getText());
		assertTrue(splash.get(1) instanceof ImageItem);
		assertEquals("загрузка...", ((StringItem) splash.get(2)).getText());
		// waitFor polls every 50 ms for up to 10 s, so the splash only has to give way to the menu
		// within that time.
		Phone.waitFor(Phone.MENU);
		assertArrayEquals(new String[] {"Фирмы города", "Поиск", "Быстрый доступ", "Настройки", "Помощь",
				"Обновить", "О нас", "Выход"}, Phone.entries());
	}

	@Test
	public void firmsByRubricReachACompanyCard() {
		Phone.waitFor(Phone.MENU);
		Phone.choose("Фирмы города");
		Phone.waitFor("[ Выбор каталога ]");
		Phone.choose("Рубрикатор");
		Phone.waitFor("[ Список категорий ]");
		assertArrayEquals(new String[] {"Магазины(12)", "Медицина(9)", "Авто(10)", "Услуги(10)",
				"Отдых и питание(8)", "Образование и спорт(6)"}, Phone.entries());
		// Entry labels carry their company count in brackets, so the full label, e.g. Услуги(10),
		// is used both to choose the entry and as the title of the next screen.
		Phone.choose("Услуги(10)");
		Phone.waitFor("Услуги(10)");
		assertArrayEquals(new String[] {"Парикмахерские(3)", "Ремонт техники(2)", "Банки(3)", "Связь и интернет(2)"},
				Phone.entries());
		Phone.choose("Банки(3)");
		Phone.waitFor("Банки(3)");
		assertArrayEquals(new String[] {"Кредит Экспресс", "Ощадбанк", "Приватбанк"}, Phone.entries());
		Phone.choose("Ощадбанк");
		Phone.waitFor("Ощадбанк");
		// Phone.text joins each string item's label and text and closes each with '|'; the card
		// gives the name, description, hours, then each address followed by its phone, and ends
		// with an item holding only a line break.
		assertEquals("Ощадбанк\n|Отделение банка, коммунальные платежи.\n|пн-пт 8:00-17:00\n|ул. Горького, 24\n|4-91-02\n|"
				+ "пр. Днепровский, 40\n|4-91-03\n|\n|", Phone.text());
		// Each Назад goes up one level, retracing the path back to the category list in reverse
		// order.
		Phone.command("Назад");
		Phone.waitFor("Банки(3)");
		Phone.command("Назад");
		Phone.waitFor("Услуги(10)");
		Phone.command("Назад");
		Phone.waitFor("[ Список категорий ]");
	}

	@Test
	public void firmsByLetterStartWithTheDigitGroup() {
		Phone.waitFor(Phone.MENU);
		Phone.choose("Фирмы города");
		Phone.waitFor("[ Выбор каталога ]");
		Phone.choose("Фирмы по алфавиту");
		Phone.waitFor("[ Выбор ]");
		// The digit group [0-9] comes before the letters here because some company names begin
		// with a digit; RulesTest checks the order when none do.
		assertArrayEquals(new String[] {"[0-9]", "А", "Б", "В", "Г", "Д", "К", "М", "О", "П", "Р", "С", "Т", "У", "Ф",
				"Ц", "Ш", "Э"}, Phone.entries());
		Phone.choose("[0-9]");
		Phone.waitFor("[ Компании ]");
		assertArrayEquals(new String[] {"1000 мелочей", "24 часа", "3D Фитнес", "5 звёзд"}, Phone.entries());
		Phone.command("Назад");
		Phone.waitFor("[ Выбор ]");
		Phone.choose("Т");
		Phone.waitFor("[ Компании ]");
		assertArrayEquals(new String[] {"Такси Пульс", "Такси Экспресс", "Техносфера"}, Phone.entries());
		Phone.choose("Такси Пульс");
		Phone.waitFor("Такси Пульс");
		// contains limits the check to the hours and phone items rather than the whole card.
		assertTrue(Phone.text().contains("|круглосуточно\n|4-15-15\n|"));
		Phone.command("Назад");
		Phone.waitFor("[ Компании ]");
	}

	@Test
	public void searchMatchesAnyWordInDataAndQuickAccess() {
		Phone.waitFor(Phone.MENU);
		Phone.choose("Поиск");
		Form form = (Form) Phone.waitFor("[ Поиск ]");
		TextField text = (TextField) form.get(1);
		// A one-letter query is not searched: after a half-second pause the search form is still
		// the current screen.
		text.setString("а");
		Phone.command("Найти");
		Phone.sleep(500);
		assertEquals("[ Поиск ]", Phone.screen().getTitle());
		// The two words and a trailing space return companies matching either word, and the
		// quick-access entry 04-Горгаз appears among the catalogue companies.
		text.setString("аптека горгаз ");
		Phone.command("Найти");
		Phone.waitFor("[ Результаты ]");
		assertArrayEquals(new String[] {"04-Горгаз", "Аптека Здоровье", "Аптека на Пушкина"}, Phone.entries());
		Phone.choose("Аптека на Пушкина");
		Phone.waitFor("Аптека на Пушкина");
		Phone.command("Назад");
		Phone.waitFor("[ Результаты ]");
		Phone.command("Назад");
		Phone.waitFor("[ Поиск ]");
		((ChoiceGroup) form.get(3)).setSelectedIndex(3, true);
		text.setString("шиномонтаж");
		Phone.command("Найти");
		Phone.waitFor("[ Результаты ]");
		assertArrayEquals(new String[] {"Шинный центр"}, Phone.entries());
	}

	@Test
	public void quickAccessListsTheEmergencyServices() {
		Phone.waitFor(Phone.MENU);
		Phone.choose("Быстрый доступ");
		Phone.waitFor("[ Быстрый доступ ]");
		assertArrayEquals(new String[] {"Экстренно(4)"}, Phone.entries());
		Phone.choose("Экстренно(4)");
		Phone.waitFor("Экстренно(4)");
		assertArrayEquals(new String[] {"01-Пожарная", "02-Милиция", "03-Скорая помощь", "04-Горгаз"}, Phone.entries());
		Phone.choose("03-Скорая помощь");
		Phone.waitFor("03-Скорая помощь");
		assertTrue(Phone.text().contains("|МТС\n|103\n|"));
		Phone.command("Назад");
		Phone.waitFor("Экстренно(4)");
	}

	@Test
	public void callDialsTheNumberAlone() throws Exception {
		Phone.waitFor(Phone.MENU);
		Phone.choose("Фирмы города");
		Phone.waitFor("[ Выбор каталога ]");
		Phone.choose("Рубрикатор");
		Phone.waitFor("[ Список категорий ]");
		Phone.choose("Магазины(12)");
		Phone.waitFor("Магазины(12)");
		Phone.choose("Продукты(4)");
		Phone.waitFor("Продукты(4)");
		Phone.choose("Мясная лавка");
		Phone.waitFor("Мясная лавка");
		// fireItem calls Item.select on item 4 by reflection and returns the first URL the MIDlet
		// asked the device to handle; the tel: URL holds only the digits of the number.
		assertEquals("tel:0501234567", Phone.fireItem(4));
		// Phone.start restarts and waits for the main menu, so the contacts screen is reached from
		// a fresh start.
		Phone.start();
		Phone.choose("О нас");
		Phone.waitFor("[ Контактная информация ]");
		assertEquals("tel:+380000000002", Phone.fireItem(2));
	}

	@Test
	public void savedFontSizeIsUsedOnTheNextStart() {
		Phone.waitFor(Phone.MENU);
		Phone.choose("Настройки");
		ChoiceGroup sizes = (ChoiceGroup) ((Form) Phone.waitFor("[ Настройки ]")).get(1);
		// Before anything is saved, the second size is selected.
		assertEquals(1, sizes.getSelectedIndex());
		sizes.setSelectedIndex(2, true);
		Phone.command("Сохр.");
		Phone.waitFor("Сохранено");
		// The chosen size is stored as the word large in record 1 of fs_options, which the next
		// start reads back.
		assertEquals("large", new recordStores(null, "fs_options", 60).getRecord(1));
		Phone.start();
		Phone.choose("Настройки");
		assertEquals(2, ((ChoiceGroup) ((Form) Phone.waitFor("[ Настройки ]")).get(1)).getSelectedIndex());
		// a record that names no size leaves the medium default
		new recordStores(null, "fs_options", 60).setRecord(1, "huge");
		// Restarting after writing an unknown word checks that the start falls back to the default
		// instead of failing.
		Phone.start();
		Phone.choose("Настройки");
		assertEquals(1, ((ChoiceGroup) ((Form) Phone.waitFor("[ Настройки ]")).get(1)).getSelectedIndex());
	}

	@Test
	public void helpShowsItsText() {
		Phone.waitFor(Phone.MENU);
		Phone.choose("Помощь");
		Phone.waitFor("[ Помощь ]");
		// The spaces before '|' are part of the help item's own text.
		assertEquals("Справочная информация по работе со справочником в разработке.   |", Phone.text());
		Phone.command("Назад");
		Phone.waitFor(Phone.MENU);
	}

	@Test
	public void updateOpensTheAddressAndExits() throws Exception {
		Phone.waitFor(Phone.MENU);
		Phone.choose("Обновить");
		Phone.waitFor("[ Обновление каталога ]");
		assertEquals("Обновление справочника происходит еженедельно.   |Обновить|", Phone.text());
		// The update URL is handed to the device with a space on each side, and firing it also
		// ends the MIDlet.
		assertEquals(" www.update.example/app ", Phone.fireItem(1));
		assertTrue(Phone.exited());
	}

	@Test
	public void contactsShowTownPhonesMailAndSite() throws Exception {
		Phone.waitFor(Phone.MENU);
		Phone.choose("О нас");
		Phone.waitFor("[ Контактная информация ]");
		// Labels and texts are joined without a separator, which is why each phone number directly
		// follows its label.
		assertEquals("НоваяКаховка |Для отзывов+380000000001|Добавить фирму+380000000002|"
				+ "Email:feedback@directory.example|Сайт: www.directory.example|", Phone.text());
		assertEquals("tel:+380000000001", Phone.fireItem(1));
	}

	@Test
	public void exitFromTheMenuEntryAndTheCommand() {
		Phone.waitFor(Phone.MENU);
		Phone.choose("Выход");
		// exited waits up to 5 s for MicroEmulator's launcher to become current again, which
		// happens once the MIDlet has ended.
		assertTrue(Phone.exited());
		Phone.start();
		// After a restart the same exit is reached through the Выход soft command instead of the
		// menu entry.
		Phone.command("Выход");
		assertTrue(Phone.exited());
	}
}
