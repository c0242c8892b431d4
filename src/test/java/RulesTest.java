/*
 * Unit checks on the data model without the emulator: a DataSource is built from the bundled data,
 * SearchEngine.match is tried per mode, and the letter list is rebuilt after renaming companies.
 * JUnit makes a new instance for each test method, so each test gets its own DataSource and the
 * renaming in the letter test does not reach the others.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

/** The rules under the jobs: parsing ds.raw, the search modes, the letter groups. */
public class RulesTest {
	private final DataSource ds = new DataSource();

	/**
	 * Linear search over the first COMPANIES_COUNT entries; the test fails here instead of getting
	 * null when no name matches.
	 */
	private Company company(String name) {
		for (int i = 0; i < ds.COMPANIES_COUNT; i++) {
			if (ds.companies[i].name.equals(name)) return ds.companies[i];
		}
		throw new AssertionError("no company " + name);
	}

	private static String[] names(Vector companies) {
		String[] s = new String[companies.size()];
		for (int i = 0; i < s.length; i++) s[i] = ((Company) companies.elementAt(i)).name;
		return s;
	}

	@Test
	public void dataFileFillsEveryFieldAndEveryCompanyBelongsToACategory() {
		Company c = company("Ощадбанк");
		assertEquals("0403", c.subcategory);
		assertEquals("10038", c.code);
		// Several branches of one company share one address string, each as [street] phone, joined
		// by +++.
		assertEquals("[ул. Горького, 24] 4-91-02+++[пр. Днепровский, 40] 4-91-03", c.address);
		assertEquals("пн-пт 8:00-17:00", c.sched);
		assertEquals("коммунальные платежи, пенсии, депозиты", c.keywords);
		assertEquals("", c.addon);
		int total = 0;
		// The per-category company counts must add up to COMPANIES_COUNT.
		for (int i = 0; i < ds.getCategoriesCount(); i++) total += ds.getSubcategoryCompaniesCount(i);
		assertEquals(ds.COMPANIES_COUNT, total);
	}

	@Test
	public void eachSearchModeLooksInItsOwnField() {
		SearchEngine se = new SearchEngine();
		Company bank = company("Ощадбанк");
		// Mode 0 matches the name ignoring case; modes 1 and 2 both read the address string, 1
		// seeing only the bracketed streets and 2 only the phone numbers, including the second
		// branch's.
		assertTrue(se.match(bank, "ОЩАД", 0));
		assertTrue(se.match(bank, "горького", 1));
		assertFalse(se.match(bank, "4-91-02", 1));
		assertTrue(se.match(bank, "4-91-03", 2));
		assertFalse(se.match(bank, "горького", 2));
		assertTrue(se.match(company("Такси Пульс"), "4-15-15", 2));
		assertTrue(se.match(company("Мясная лавка"), "0501234567", 2));
		// Mode 3 searches the keywords, and mode 4 does not match the name.
		assertTrue(se.match(bank, "пенсии", 3));
		assertTrue(se.match(company("Приватбанк"), "банкоматы", 3));
		assertTrue(se.match(company("Мастер ТВ"), "выезд", 3));
		assertFalse(se.match(bank, "ощад", 4));
		// A query of two phone numbers returns one company for each, since a company matching any
		// word is listed.
		assertArrayEquals(new String[] {"01-Пожарная", "Гастроном Центральный"},
				names(ds.searchGetCompanies("101 4-22-50", 2)));
	}

	@Test
	public void withoutDigitNamesTheFirstLetterComesFirst() {
		assertEquals("[0-9]", ds.dsABCList.elementAt(0));
		for (int i = 0; i < ds.COMPANIES_COUNT; i++) {
			// Prefixing each digit-led name with Я empties the digit group and adds a Я group at
			// the end.
			if (Character.isDigit(ds.companies[i].name.charAt(0))) ds.companies[i].name = "Я" + ds.companies[i].name;
		}
		// The list and the digit flag are reset before buildABCList so the rebuild starts from an
		// empty state.
		ds.dsABCList = new Vector();
		ds.isNumericNamesPresent = false;
		ds.buildABCList();
		assertEquals("А", ds.dsABCList.elementAt(0));
		assertEquals("Я", ds.dsABCList.lastElement());
		// Without the digit group, index 0 of getABCCompaniesCatalog is the letter А, listed in
		// name order.
		assertArrayEquals(new String[] {"Автолюкс", "Автомир", "Автомойка Блеск", "Автосервис Гараж", "Автошкола Старт",
				"Аптека Здоровье", "Аптека на Пушкина"}, names(ds.getABCCompaniesCatalog(0)));
	}
}
