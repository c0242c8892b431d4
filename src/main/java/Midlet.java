/*
 * Drives a phone directory application. The constructor builds the screens and reads the font size
 * and a stored timestamp from the "fs_options" record store. startApp shows a splash screen and,
 * after three seconds, do_start creates the DataSource and fills the category, quick-access and
 * letter lists. Navigation goes through the two commandAction methods, which match the pressed
 * Command object and call a show or open method that sets the current Displayable. Drill-down
 * lists are rebuilt on each selection and filled from a Vector in the same order, so a selected
 * index picks the SubCatalog or Company from that Vector, and currentBackFormMode decides where
 * Back returns from a company card.
 */
import java.io.IOException;
import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * Listens for commands on whole screens and on single items, so phone and link items on a card can
 * carry their own default command.
 */
public class Midlet extends MIDlet implements CommandListener,ItemCommandListener {
	
	public Display display;

	/**
	 * Stays null until do_start. The main menu is first shown at the end of do_start, after this
	 * is set, so screens that read it are not reachable before then.
	 */
	public DataSource ds=null;
	
	private Command readCatCommand =  new Command("Открыть", Command.OK, 1);
	private Command exitCommand =  new Command("Выход", Command.BACK, 1);
	
	/**
	 * Several Back and Open commands share a label but are separate objects. commandAction
	 * compares them by reference, so each instance sends the user to a different screen.
	 */
	private Command backToMainmenuCommand =  new Command("Назад", Command.BACK, 1);
	private Command backToCatalogCommand =  new Command("Назад", Command.BACK, 1);
	private Command backToSubCatalogCommand =  new Command("Назад", Command.BACK, 1);
	private Command backToCompanyListCommand =  new Command("Назад", Command.BACK, 1);
	 
	/**
	 * Lets catForm switch back to startForm, while readCatCommand on startForm switches forward to
	 * catForm.
	 */
	private Command gobackCommand =  new Command("Назад", Command.SCREEN, 2);
	
	private Command mainMenuCommand =  new Command("Выбрать", Command.OK, 1);
	private Command callThisNumberCommand =  new Command("Звонить", Command.OK, 1);
	private Command gotoUpdateSiteCommand =  new Command("Перейти", Command.OK, 1);
	private Command gotoCompanySiteCommand =  new Command("Перейти", Command.OK, 1);
	private Command selectCatalogCommand =  new Command("Открыть", Command.OK, 1);
	private Command selectCompanyCommand =  new Command("Открыть", Command.OK, 1);
	private Command selectSubCatalogCommand =  new Command("Открыть", Command.OK, 1);
	
	
	private Command searchCompanyCommand =  new Command("Найти", Command.OK, 1);
	private Command backToSearchFormCommand =  new Command("Назад", Command.BACK, 1);
	private Command searchSelectCompanyCommand =  new Command("Выбрать", Command.OK, 1);
	
	private Command saveSettingsCommand =  new Command("Сохр.", Command.OK, 1);
	

	private Command selectQuickAccessSubcatalogCommand =  new Command("Открыть", Command.OK, 1);
	private Command selectQuickAccessCompanyCommand =  new Command("Открыть", Command.OK, 1);
	private Command backToQuickAccessFormCommand =  new Command("Назад", Command.BACK, 1);
	
	private Command selectCatalogTypeCommand =  new Command("Выбрать", Command.OK, 1);
	private Command selectABCCompanyCommand =  new Command("Выбрать", Command.OK, 1);
	private Command backToCatalogSelectABCFormCommand =  new Command("Назад", Command.BACK, 1);
	private Command selectABCSubcatalogCommand =  new Command("Выбрать", Command.OK, 1);

	private Command gotoUpdateSectionCommand =  new Command("да", Command.OK, 1);
	private Command cancelUpdateCommand =  new Command("нет", Command.BACK, 1);
	
	// откуда пользователь открыл компанию, чтобы вернуться обратно:
	// 0 - список компаний в подкатегории
	// 1 - результаты поиска
	// 2 - быстрый доступ
	// 3 - компании по алфавиту
	private int currentBackFormMode = 0;
	
	private Form startForm = null;
	private Form catForm = null;
	
	//шрифты
	private Font positionsFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,Font.SIZE_SMALL); 
	/**
	 * Bold medium font used only for the splash screen text in startApp.
	 */
	private Font catsFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,Font.SIZE_MEDIUM); 
	
	public List menuForm = new List("[ Главное меню ]",Choice.IMPLICIT);
	
	public Form contentForm =  new Form("");
	
	public Form helpForm = new Form("[ Помощь ]");
	
	public List catalogsForm = new List("[ Список категорий ]",Choice.IMPLICIT);
	
	public List subcategoriesForm = new List("[ Список подкаталогов ]",Choice.IMPLICIT);
	public List companiesForm = new List("[ Список компаний ]",Choice.IMPLICIT);
	
	public Form companyForm = new Form("");
	
	//поиск
	public Form searchForm = new Form("[ Поиск ]");
	public List searchResultsForm= new List("[ Результаты ]",Choice.IMPLICIT);
	/**
	 * The order matters: the selected index (0 name, 1 address, 2 phone, 3 goods or service) is
	 * passed straight to ds.searchGetCompanies.
	 */
	String choiseNames[] =
		{ "Название", "Адрес", "Телефон", "Товар, услуга" };
	public TextField searchTextField = new TextField("", "", 200, TextField.ANY);
	public ChoiceGroup searchChoiceGroup = new ChoiceGroup("",
			Choice.EXCLUSIVE, choiseNames, null);
	
	public Form settingsForm = new Form("[ Настройки ]");
	/**
	 * The index order (0 small, 1 medium, 2 large) must match both the flags built in the
	 * constructor and the strings written by saveSettings.
	 */
	String fontSizeNames[] =
		{ "Маленький", "Средний", "Большой" };
	public ChoiceGroup fontSizeChoiceGroup = new ChoiceGroup("",
			Choice.EXCLUSIVE, fontSizeNames, null);
	
	// быстрый доступ
	public List quickAccessForm = new List("[ Быстрый доступ ]",Choice.IMPLICIT);
	public List quickAccessCompaniesForm = new List("[ Список компаний ]",Choice.IMPLICIT);
	
	//по алфавиту или по рубрикам
	public List selectCatalogTypeForm = new List("[ Выбор каталога ]",Choice.IMPLICIT);
	//экран выбора буквы
	public List catalogSelectABCForm = new List("[ Выбор ]",Choice.IMPLICIT);
	//компании на выбранную букву
	public List selectABCCompaniesForm = new List("[ Компании ]",Choice.IMPLICIT);
	
	
	//информация о проекте
	private String projectInfoString = "-";
	
	//строка для информирования пользователя о правилах обновления каталога
	private String projectUpdateString =
		"Обновление справочника происходит еженедельно.   "; 
	
	//строка для информирования пользователя по вопросам работы со справочником
		private String projectHelpString =
			"Справочная информация по работе со справочником в разработке.   "; 
	
	//картинка
	private Image catalogPicture;
	
	//список компаний текущей категории
	private Vector companiesVector;
	
	//текущие подкатегории
	private Vector subcatalogsVector = null;
	
	//результаты поиска
	private Vector searchResultsVector = null;
	
	/**
	 * Each Vector is filled in the same order as its quick-access list, so a list index can be
	 * used directly with elementAt.
	 */
	private Vector quickAccessCompaniesVector = null;
	private Vector quickAccessSubcatalogsVector = null;
	
	//рубрикатор - список компаний на выбранную букву
	private Vector companiesABCVector = null;
	
	//иконки главного меню
	private Image categoriesPicture;
	private Image searchPicture;
	private Image aboutPicture;
	private Image quickAccessPicture;
	private Image settingsPicture;
	private Image helpPicture;
	private Image contactsPicture;
	private Image updatePicture;
	private Image exitPicture;
	
	//настройки шрифтов
	private int systemFontSize = Font.SIZE_MEDIUM; 
	/**
	 * Derived once in the constructor from the stored size. A new size chosen in settings takes
	 * effect only after a restart.
	 */
	private Font systemFont  ;
	private Font systemFontBold   ;
	
	//время до напоминания об обновлении ПРИЛОЖЕНИЯ
	private int updateDaysCount = 20;
	/**
	 * Holds the stored first-run time in milliseconds, or 0 on the very first run so that do_start
	 * skips the update reminder.
	 */
	private long updateInstalledTime = 0;
	/**
	 * Handed unchanged to platformRequest when the user chooses to update.
	 */
	private String updateMidletURL = " www.update.example/app ";
	
	public Midlet() {
		display = Display.getDisplay(this);
		
		catForm = new Form("");
		catForm.setCommandListener(this);
		catForm.addCommand(gobackCommand);
		
		startForm = new Form("Стартовая");
		startForm.setCommandListener(this);
		startForm.addCommand(readCatCommand);
		startForm.addCommand(exitCommand);
		
		// The images load in order inside one try block. If one is missing, the images after it
		// stay null, and their menu entries get no icon because List.append accepts a null image.
		try {
			catalogPicture = Image.createImage("/Midlet.png");
			categoriesPicture = Image.createImage("/MidletCatalog.png");
			searchPicture = Image.createImage("/search_button_green.png");
			quickAccessPicture = Image.createImage("/quick_access.png");
			settingsPicture = Image.createImage("/settings.png");
			helpPicture = Image.createImage("/help2-24.png");
			aboutPicture = Image.createImage("/MidletAbout.png");
			contactsPicture = Image.createImage("/MidletContacts.png");
			updatePicture = Image.createImage("/MidletUpdate.png");
			exitPicture = Image.createImage("/MidletExit.png");
		} catch (IOException e) {
			exception(e);
		}
		
		//формы
		menuForm.setCommandListener(this);
		// Selecting an entry fires mainMenuCommand. processMainMenuCommand then maps the selected
		// index to a screen, using the append order below.
		menuForm.setSelectCommand(mainMenuCommand);
		menuForm.addCommand(exitCommand);
		menuForm.append("Фирмы города", categoriesPicture);
		menuForm.append("Поиск", searchPicture);
		menuForm.append("Быстрый доступ", quickAccessPicture);
		menuForm.append("Настройки", settingsPicture);
		menuForm.append("Помощь", helpPicture);
		menuForm.append("Обновить", updatePicture);
		menuForm.append("О нас", aboutPicture);
		menuForm.append("Выход", exitPicture);
		
		contentForm.setCommandListener(this);
		contentForm.addCommand(backToMainmenuCommand);
		
		helpForm.setCommandListener(this);
		helpForm.addCommand(backToMainmenuCommand);
		
		//категории
		catalogsForm.setCommandListener(this);
		catalogsForm.addCommand(backToMainmenuCommand);
		catalogsForm.setSelectCommand(selectCatalogCommand);
		
		catalogSelectABCForm.setCommandListener(this);
		catalogSelectABCForm.addCommand(backToMainmenuCommand);
		catalogSelectABCForm.setSelectCommand(selectABCSubcatalogCommand);
		
		selectABCCompaniesForm.setCommandListener(this);
		selectABCCompaniesForm.addCommand(backToCatalogSelectABCFormCommand);
		selectABCCompaniesForm.setSelectCommand(selectABCCompanyCommand);
		
		selectCatalogTypeForm.setCommandListener(this);
		selectCatalogTypeForm.addCommand(backToMainmenuCommand);
		selectCatalogTypeForm.setSelectCommand(selectCatalogTypeCommand);
		
		quickAccessForm.setCommandListener(this);
		quickAccessForm.addCommand(backToMainmenuCommand);
		quickAccessForm.setSelectCommand(selectQuickAccessSubcatalogCommand);
		
		quickAccessCompaniesForm.setCommandListener(this);
		quickAccessCompaniesForm.addCommand(backToQuickAccessFormCommand);
		quickAccessCompaniesForm.setSelectCommand(selectQuickAccessCompanyCommand);
		
		subcategoriesForm.setCommandListener(this);
		subcategoriesForm.addCommand(backToCatalogCommand);
		subcategoriesForm.setSelectCommand(selectSubCatalogCommand);
		
		companiesForm.setCommandListener(this);
		companiesForm.addCommand(backToSubCatalogCommand);
		companiesForm.setSelectCommand(selectCompanyCommand);
		
		companyForm.setCommandListener(this);
		companyForm.addCommand(backToCompanyListCommand);
		
		//search
		searchForm.setCommandListener(this);
		searchForm.addCommand(backToMainmenuCommand);
		searchForm.addCommand(searchCompanyCommand);
		
		searchResultsForm.setCommandListener(this);
		searchResultsForm.addCommand(backToSearchFormCommand);
		searchResultsForm.setSelectCommand(searchSelectCompanyCommand);
		
		//settings
		settingsForm.setCommandListener(this);
		settingsForm.addCommand(backToMainmenuCommand);
		settingsForm.addCommand(saveSettingsCommand);
		
		
		// Opened briefly just to read the two records and closed again, so later writers can open
		// the same store on their own.
		recordStores rs=new recordStores(null,"fs_options",60);
		
		//в строке 1 - шрифт
		String fontRecord = rs.getRecord(1); 
		//строка 2 - время создания
		String timeRecord = rs.getRecord(2);
		
		rs.closeRecords(); 


		///////////////////////////////////////////////////////////////////////////////////
		//время с момента установки обновления, если записи еще нет то создаем запись текущего времени
		///////////////////////////////////////////////////////////////////////////////////
		if(timeRecord==null || timeRecord.length()<2){
			//запись еще не существует
			//просто добавляем время
			long now = (new Date()).getTime();
			// Stored as decimal text so a later run can read it back with Long.parseLong.
			String tstr = String.valueOf(now);
			//записываем 
			rs=new recordStores(null,"fs_options",60);
			// An empty store would give the time id 1, so record 1 (font) is created empty first
			if(rs.getNumRecords()==0) rs.setRecord(1, "");
			// Record 2 now holds this run's time while updateInstalledTime stays 0. The reminder
			// is therefore skipped on the first run and measured from this moment on later runs.
			rs.setRecord(2, tstr);
			rs.closeRecords();
			//выставляем внутреннюю переменную этого класса, значение времени установки 
			updateInstalledTime=0;
		}else{
			//получить время уже установленного обновления
			updateInstalledTime = Long.parseLong(timeRecord);
		}//////////////////////////////////////////////////////////////////////////////////
		
		
		// Only the exact strings written by saveSettings are recognized. Any other value leaves
		// systemFontSize at its initializer, SIZE_MEDIUM.
		if(fontRecord==null || fontRecord.length()==0){
			//запись еще не существует - значит задаем размер шрифта ПО УМОЛЧАНИЮ
			systemFontSize = Font.SIZE_MEDIUM;
		} else {
			
			if(fontRecord.equals("small")){
				systemFontSize = Font.SIZE_SMALL;
			}
			if(fontRecord.equals("medium")){
				systemFontSize = Font.SIZE_MEDIUM;
			}
			if(fontRecord.equals("large")){
				systemFontSize = Font.SIZE_LARGE;
			}
		}
		
		
		//задаем шрифты
		systemFont  = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, systemFontSize);
		systemFontBold = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, systemFontSize);
		
		
		settingsForm.append(createCommonStringItem("", "Размер шрифта:") );
		settingsForm.append(fontSizeChoiceGroup);
		
		// One flag per fontSizeNames entry. The branches below mark the entry matching the loaded
		// size, so the settings screen opens showing the current choice.
		boolean fs[] = {true, false, false};
		
		//0 - маленький
		//1 - средний 
		//2 - большой
		
		if(systemFontSize==Font.SIZE_SMALL){
			fs[0]=true;fs[1]=false;fs[2]=false;
		} else if(systemFontSize==Font.SIZE_MEDIUM){
			fs[0]=false;fs[1]=true;fs[2]=false;
		} else if(systemFontSize==Font.SIZE_LARGE){
			fs[0]=false;fs[1]=false;fs[2]=true;
		}
		
		// EXCLUSIVE groups need exactly one true flag, which each branch above provides.
		fontSizeChoiceGroup.setSelectedFlags(fs);
		
		// Called after the choices exist, because the helper only restyles the indices that are
		// already present.
		setChoiseGroupFont(fontSizeChoiceGroup);
		
		
		//rubrikator
		selectCatalogTypeForm.append("Фирмы по алфавиту", null);
		selectCatalogTypeForm.append("Рубрикатор", null);
		setListItemsFont(selectCatalogTypeForm);
		
		
		//search
		searchForm.append(createCommonStringItem("", "Введите текст:") );
		searchForm.append(searchTextField);
		searchForm.append(createCommonStringItem("", "Где искать:"));
		searchForm.append(searchChoiceGroup);
		
		// Preselects the first option, so a search by name is the default.
		boolean f[] = {true, false, false, false};
		searchChoiceGroup.setSelectedFlags(f);
		
		setChoiseGroupFont(searchChoiceGroup);
		
		//главное меню
		for(int mi=0;mi<menuForm.size();mi++){
			// Menu entries use the bold variant of the user's chosen size, while other lists use
			// the plain one.
			menuForm.setFont(mi, systemFontBold);
		}
	}

	/**
	 * Shows a splash form without commands, so the user cannot act until do_start replaces it.
	 */
	public void startApp() {
		
		Form bootForm = new Form("");
		bootForm.setCommandListener(this);
		StringItem si = new StringItem("", " Новая Каховка \n 2011 \n");
		si.setLayout(Item.LAYOUT_CENTER|Item.LAYOUT_NEWLINE_AFTER);
		si.setFont(catsFont);
		bootForm.append(si);
		
		try {
			Image img = Image.createImage("/business_application.png");
			bootForm.append(new ImageItem("", img, Item.LAYOUT_CENTER|Item.LAYOUT_NEWLINE_AFTER, "") );
			si = new StringItem("", "загрузка...");
			si.setLayout(Item.LAYOUT_CENTER|Item.LAYOUT_NEWLINE_AFTER);
			si.setFont(catsFont);
			bootForm.append(si);
		} catch (IOException e) {
			exception(e);
		}
		
		display.setCurrent(bootForm);
		
		// The wait and the data load run on a worker thread, so the splash stays visible for about
		// 3000 ms while startApp returns at once to the platform.
		new Thread() {
			public void run() {
				try {
					sleep(3000);
					do_start();
				} catch (InterruptedException e) {
					exception(e);
				}
			}
		}.start();
		
	}
	
	/**
	 * Builds the data-backed lists in the same order as the source collections. Later selections
	 * rely on that match between list index and source index.
	 */
	public void do_start() {
		
		//готовим источник данных
		ds = new DataSource();
		
		//готовим список категорий
		for(int i=0;i<ds.getCategoriesCount();i++){
			String category = ds.getCategory(i);
			catalogsForm.append(category, catalogPicture);
		}
		setListItemsFont(catalogsForm);
		
		//получаем быстрый список
		quickAccessSubcatalogsVector = ds.qds.getSubcategories(0);
		// Each quick-access entry is captioned "name(count)"; a subcatalog named Bakeries with 4
		// companies appears as "Bakeries(4)".
		for(int i=0;i<quickAccessSubcatalogsVector.size();i++){
			SubCatalog qsubc = (SubCatalog)quickAccessSubcatalogsVector.elementAt(i);
			int csize = ds.qds.getCompaniesCount(qsubc.code);
			String subcat_name = qsubc.name + "("+ csize  +")";
			quickAccessForm.append(subcat_name, catalogPicture);
		}
		setListItemsFont(quickAccessForm);
		
		//создаем форму для вывода таблицы абвг
		for(int i=0;i<ds.dsABCList.size();i++){
			String sTmp=(String)ds.dsABCList.elementAt(i);
			catalogSelectABCForm.append(sTmp, null);
		}
		setListItemsFont(catalogSelectABCForm);
		
		// Only a timestamp carried over from an earlier run can trigger the reminder.
		if(updateInstalledTime>0){
			
			long now = (new Date()).getTime();
			
			// Evaluated in int arithmetic and then widened: 20 * 86400 * 1000 = 1,728,000,000 ms.
			long notify_interval = 0;
			//переводим дни в милисекунды
			notify_interval = updateDaysCount * 86400 * 1000;
			
			//сравниваем текущее время и когда нужно напомнить
			long diff = now - updateInstalledTime;
			
			// Example: if 21 days have passed, diff is 1,814,400,000 ms, which is more than
			// 1,728,000,000, so the alert appears. Returning here keeps the alert on screen in
			// place of the menu. Its "yes" command opens the update screen and "no" opens the
			// menu.
			if(diff>notify_interval){
				//вывести алерт с предложением обновить
				String atext = "Вышла новая версия программы. Обновить программу?";
				Alert a = new Alert("Внимание",atext,null,AlertType.INFO);
				a.setTimeout(Alert.FOREVER);
				a.setCommandListener(this);
				a.addCommand(cancelUpdateCommand);
				a.addCommand(gotoUpdateSectionCommand);
				display.setCurrent(a);
				return;
			}
		}
		
		display.setCurrent(menuForm);
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
	}
	
	private void processMainMenuCommand(){
		
		int i = menuForm.getSelectedIndex();
		
		// Indices follow the append order in the constructor: 0 firms, 1 search, 2 quick access, 3
		// settings, 4 help, 5 update, 6 the contacts screen, 7 exit.
		if(i == 7){
			//выход
			destroyApp(false);
			notifyDestroyed();
		}
		
		if(i == 6){
			showContactsForm();
		}
		
		if(i == 4){
			showHelpForm();
		}
		
		if(i == 5){
			showUpdateForm();
		}
		
		//быстрый доступ
		if(i == 2){
			showQuickAccessForm();
		}
		
		//настройки
		if(i == 3){
			showSettingsForm();
		}
		
		//поиск
		if(i == 1){
			showSearchForm();
		}
		
		//категории
		if(i == 0){
			//по алфавиту или по рубрикам
			display.setCurrent(selectCatalogTypeForm);
		}
		
	}
	
	
	/**
	 * Hands a "tel:" URI or a web address to the platform. An IOException, raised when the
	 * platform cannot handle the request, is ignored, and the current screen stays as it was.
	 */
	public void callNumber(String number) {
		try {
			platformRequest(number);
		} catch (java.io.IOException ex) {
		}
	}
	
	//стандартный стринг итем
	public StringItem createCommonStringItem(String lb, String txt){
		StringItem si = new StringItem(lb, txt);
		si.setFont(systemFont);
		return si;
	}
	
	//полужирный
	public StringItem createBoldStringItem(String lb, String txt){
		StringItem si = new StringItem(lb, txt);
		si.setFont(systemFontBold);
		return si;
	}
	
	/**
	 * Restyles only the elements present at the time of the call, so it must run after all items
	 * have been added.
	 */
	public void setChoiseGroupFont(ChoiceGroup cg){
		for(int i=0;i<cg.size();i++){
			cg.setFont(i, systemFont);
		}
	}
	
	/**
	 * Same rule as setChoiseGroupFont: call it after the list is filled, or later entries keep the
	 * default font.
	 */
	public void setListItemsFont(List l){
		for(int i=0;i<l.size();i++){
			l.setFont(i, systemFont);
		}
	}
	
	
	
	//утилитные функции
	///////////////////////////////////////////////////
	private void showContactsForm(){
		// contentForm is shared by the contacts, about and update screens. deleteAll clears the
		// items left by whichever screen used it last.
		contentForm.deleteAll();
		contentForm.setTitle("[ Контактная информация ]");

		StringItem si = createCommonStringItem("Новая", "Каховка "  );
		contentForm.append(si);

		// The number is the item text, and the item-level callThisNumberCommand turns it into a
		// "tel:" request when the user activates it.
		si = createCommonStringItem("Для отзывов", "+380000000001"  );
		si.setItemCommandListener(this);
		si.setDefaultCommand(callThisNumberCommand);

		contentForm.append(si);

		si = createCommonStringItem("Добавить фирму", "+380000000002"  );
		si.setItemCommandListener(this);
		si.setDefaultCommand(callThisNumberCommand);
		contentForm.append(si);
		
		si = createCommonStringItem("Email:", "feedback@directory.example"  );
		contentForm.append(si);

		si = createCommonStringItem("Сайт:", " www.directory.example"  );
		si.setLayout(StringItem.LAYOUT_LEFT);
		contentForm.append(si);

		display.setCurrent(contentForm);
	}
	
	private void showAboutForm(){
		contentForm.deleteAll();
		contentForm.setTitle("[ Об этом проекте ]");
		StringItem si = createCommonStringItem("",projectInfoString);
		contentForm.append(si);
		display.setCurrent(contentForm);
	}
	
	private void showHelpForm(){
		// Rebuilt on each visit from projectHelpString, so a change to that string shows up
		// without extra work.
		helpForm.deleteAll();
		helpForm.setTitle("[ Помощь ]");
		StringItem si = createCommonStringItem("",projectHelpString);
		helpForm.append(si);
		display.setCurrent(helpForm);
	}
	
	private void showUpdateForm(){
		contentForm.deleteAll();
		contentForm.setTitle("[ Обновление каталога ]");
		
		StringItem si = createCommonStringItem("",projectUpdateString);
		contentForm.append(si);
		
		si = createCommonStringItem("","Обновить");
		si.setLayout(StringItem.LAYOUT_LEFT );
		si.setItemCommandListener(this);
		si.setDefaultCommand(gotoUpdateSiteCommand);
		contentForm.append(si);
		
		display.setCurrent(contentForm);
	}

	private void showCatalogForm(){
		//categories
		display.setCurrent(catalogsForm);
	}
	
	private void showABCForm(){
		display.setCurrent(catalogSelectABCForm);
	}
	
	private void showSearchForm(){
		display.setCurrent(searchForm);
	}
	
	private void showQuickAccessForm(){
		display.setCurrent(quickAccessForm);
	}
	
	private void showSettingsForm(){
		display.setCurrent(settingsForm);
	}
	
	/**
	 * Replaces subcategoriesForm with a new List each time. The commands and listener must be
	 * attached again because they belong to the old object, and the field must point to the new
	 * list because backToSubCatalogCommand shows whatever it holds.
	 */
	private void openSubCatalog(){
		int idx = catalogsForm.getSelectedIndex();
		
		System.out.println("selected: "+idx);
		
		//очищаем все если что там было
		if(subcatalogsVector!=null){
			subcatalogsVector.removeAllElements();
			subcatalogsVector=null;
		}
		if(subcategoriesForm!=null){
			subcategoriesForm.deleteAll();
			subcategoriesForm=null;
		}
		
		//создаем форму
		subcategoriesForm = new List("[ Список подкаталогов ]",Choice.IMPLICIT);
		subcategoriesForm.setCommandListener(this);
		subcategoriesForm.addCommand(backToCatalogCommand);
		subcategoriesForm.setSelectCommand(selectSubCatalogCommand);
		//получаем подкатегории
		subcatalogsVector = ds.getSubcategories(idx);
		
		System.out.println("subcats: "+subcatalogsVector.size());
		
		if(subcatalogsVector.size()>0){
			for(int i=0;i<subcatalogsVector.size();i++){
				try {
					SubCatalog scat = (SubCatalog)subcatalogsVector.elementAt(i);
					System.out.println("load subcat: "+ scat.name);
					// Caption example: a subcatalog "Pharmacies" with 12 companies is shown as
					// "Pharmacies(12)".
					String caption=scat.name  + "(" + ds.getCompaniesCount(scat.code) + ")";
					System.out.println("caption: "+ caption);
					subcategoriesForm.append(caption, null);
				} catch (Exception e) {
					System.out.println("openSubCatalog() exception.\n" );
					e.printStackTrace();
				}
				
			}
		}
		
		System.out.println("load title..."  );
		// The title is read with the same index used to fetch the subcategories, so the screen is
		// named after the chosen category.
		String title = ds.getCategory(idx);
		System.out.println("title: "+ title);
		
		subcategoriesForm.setTitle(title);
		System.out.println("start to open.. ");
		
		setListItemsFont(subcategoriesForm);
		
		display.setCurrent(subcategoriesForm);
	}
	
	/**
	 * Opens the company list for the selected subcatalog. companiesVector must keep the same order
	 * as the list, because openCatalogCompany looks companies up by list index.
	 */
	private void openCatalog(){
		
		// Valid only after openSubCatalog has filled subcategoriesForm and subcatalogsVector
		// together.
		int idx = subcategoriesForm.getSelectedIndex();
		
		SubCatalog sub_cat = (SubCatalog)subcatalogsVector.elementAt(idx);
		
		//очищаем все если что там было
		companiesVector = null;
		if(companiesForm!=null){
			companiesForm.deleteAll();
			companiesForm=null;
		}
		
		//создаем форму
		companiesForm = new List("[ Список компаний ]",Choice.IMPLICIT);
		companiesForm.setCommandListener(this);
		companiesForm.addCommand(backToSubCatalogCommand);
		companiesForm.setSelectCommand(selectCompanyCommand);
		//получаем компании
		
		companiesVector = ds.getCompanies( sub_cat.code );
		
		if(companiesVector.size()>0){
			for(int i=0;i<companiesVector.size();i++){
				Company cmp = (Company)companiesVector.elementAt(i);
				companiesForm.append(cmp.name, null);
			}
		}
		
		String title = sub_cat.name+ "("+ds.getCompaniesCount( sub_cat.code )+")";
		companiesForm.setTitle(title);
		setListItemsFont(companiesForm);
		
		display.setCurrent(companiesForm);
	}
	
	/**
	 * Reads from ds.qds, a separate source from ds, for both the companies and the count in the
	 * title, so the numbers match the captions built in do_start.
	 */
	private void openQuickAccessSubCatalog(){
		
		int idx = quickAccessForm.getSelectedIndex();
		
		SubCatalog sub_cat = (SubCatalog)quickAccessSubcatalogsVector.elementAt(idx);
		
		if(quickAccessCompaniesForm!=null){
			quickAccessCompaniesForm.deleteAll();
			quickAccessCompaniesForm=null;
		}
		
		//создаем форму
		quickAccessCompaniesForm = new List("[   ]",Choice.IMPLICIT);
		quickAccessCompaniesForm.setCommandListener(this);
		quickAccessCompaniesForm.addCommand(backToQuickAccessFormCommand);
		quickAccessCompaniesForm.setSelectCommand(selectQuickAccessCompanyCommand);
		//получаем компании
		
		quickAccessCompaniesVector = null;
		quickAccessCompaniesVector = ds.qds.getCompanies( sub_cat.code );
		
		if(quickAccessCompaniesVector.size()>0){
			for(int i=0;i<quickAccessCompaniesVector.size();i++){
				Company cmp = (Company)quickAccessCompaniesVector.elementAt(i);
				quickAccessCompaniesForm.append(cmp.name, null);
			}
		}
		
		String title = sub_cat.name+ "("+ds.qds.getCompaniesCount( sub_cat.code )+")";
		quickAccessCompaniesForm.setTitle(title);
		setListItemsFont(quickAccessCompaniesForm);
		
		display.setCurrent(quickAccessCompaniesForm);
	}
	
	//получение списка компаний на букву
	private void openABCSubcatalog(){
		
		// The index refers to the position in ds.dsABCList, because do_start filled this list from
		// that Vector in order.
		int idx = catalogSelectABCForm.getSelectedIndex();
		
		//создаем форму
		if(selectABCCompaniesForm!=null){
			selectABCCompaniesForm.deleteAll();
			selectABCCompaniesForm=null;
		}
		selectABCCompaniesForm = new List("[ Компании ]",Choice.IMPLICIT);
		selectABCCompaniesForm.setCommandListener(this);
		selectABCCompaniesForm.addCommand(backToCatalogSelectABCFormCommand);
		selectABCCompaniesForm.setSelectCommand(selectABCCompanyCommand);
		
		//получаем 
		companiesABCVector = null;
		companiesABCVector = ds.getABCCompaniesCatalog(idx);
		
		if(companiesABCVector.size()>0){
			for(int i=0;i<companiesABCVector.size();i++){
				Company cmp = (Company)companiesABCVector.elementAt(i);
				selectABCCompaniesForm.append(cmp.name, null);
			}
		}
		
		setListItemsFont(selectABCCompaniesForm);
		
		display.setCurrent(selectABCCompaniesForm);
	}
	
	private void openCatalogCompany(){
		// Must be set before openCompanyReal, so that Back on the card returns to companiesForm.
		// The other open methods below set modes 2, 3 and 1 in the same way.
		currentBackFormMode = 0; 		
		int idx = companiesForm.getSelectedIndex();
		
		Company cmp = (Company)companiesVector.elementAt(idx);
		
		openCompanyReal(cmp);
		
	}
	
	private void openCompanyQuickAccessCompany(){
		currentBackFormMode = 2;
		int idx = quickAccessCompaniesForm.getSelectedIndex();
		Company cmp = (Company)quickAccessCompaniesVector.elementAt(idx);
		openCompanyReal(cmp);
	}
	
	private void openABCCompany(){
		
		currentBackFormMode = 3;
		int idx = selectABCCompaniesForm.getSelectedIndex();
		Company cmp = (Company)companiesABCVector.elementAt(idx);
		openCompanyReal(cmp);
		
	}
	
	/**
	 * Splits on each "+++" and keeps empty pieces. For example, "A+++B+++C" gives A, B, C, and
	 * "A+++" gives A and "". Text without the delimiter comes back as a single element. A null
	 * string makes indexOf throw, the catch prints it, and an empty Vector is returned.
	 */
	private Vector splitAddressString(String str){
		Vector res = new Vector();
		
		String seek = "+++";
		System.out.println("split start...................");
		
		try {
			// Each loop cuts the consumed piece and delimiter off the front of str, so indexOf
			// always searches from the start of what remains.
			int pos = str.indexOf(seek);

			while(pos>=0){
				String part = str.substring(0,pos);
				res.addElement(part);

				//отбросим кусок вместе с разделителем
				str = str.substring(pos+seek.length());
				pos = str.indexOf(seek);


			}
			//остаток строки
			res.addElement(str);

		} catch (Exception e) {
			System.out.println("splitAddressString exception:");
			e.printStackTrace();
		}
		
		
		
		return res;
	}
	
	//добавляем адресный блок [сельмаш] телефоны
	private void companyFormAddAddress(Form cForm,String line){
		//получаем часть строки без пробелов в начале и в конце
		String s = line.trim();
		//ищем и отделяем адрес
		if ( (s.indexOf("[") >= 0) && (s.indexOf("]") >= 0) ) {
			// Uses the first "[" and the first "]". substring(start, end) keeps the "[" and drops
			// the "]". Example: "[Main 5] 3-22" gives "[Main 5", and the replace and trim below
			// turn it into "Main 5". The leading '\0' is removed because trim strips characters up
			// to a space.
			int start = s.indexOf("[");
			int end = s.indexOf("]");
			//получаем логическую подстроку
			String addressString = s.substring(start, end);
			//заменяем все скобки
			addressString = addressString.replace('[', '\0').replace(']', '\0').trim();
			//бывает по логике 
			//[линия 10] 
			//[линия 10] кас3-22-50
			//дополнение за скобками адреса
			cForm.append(createBoldStringItem("", addressString + "\n"));			
			
			// True when at least one character follows "]". That tail becomes a callable item,
			// whose text the call handler trims before dialing.
			if (end < s.length()-1) {
				String after = s.substring(end+1);
				after = SearchEngine.removeSpaces(after).trim();
				StringItem spI = createCommonStringItem("", after + "\n");
				spI.setItemCommandListener(this);
				spI.setDefaultCommand(callThisNumberCommand);
				cForm.append(spI);	
			}

		} else {
			//адреса нет, только телефон
			//заменяем все пробелы
			s = SearchEngine.removeSpaces(s).trim();
			// With no bracketed address, the whole piece is treated as a phone number and gets the
			// call command.
			StringItem spI = createCommonStringItem("", s + "\n");
			spI.setItemCommandListener(this);
			spI.setDefaultCommand(callThisNumberCommand);
			cForm.append(spI);			
		}
	}
	
	/**
	 * Reuses the single companyForm for every entry point, so the previous card is cleared first.
	 * Callers must set currentBackFormMode beforehand. cmp.address must not be null, because its
	 * length is read.
	 */
	private void openCompanyReal(Company cmp){
		
		//создаем форму
		companyForm.deleteAll();
		
		companyForm.setTitle(cmp.name);
		
		companyForm.append( createBoldStringItem("", cmp.name + "\n") );
		
		companyForm.append( createCommonStringItem("", cmp.descr + "\n") );
		companyForm.append(createBoldStringItem("", cmp.sched + "\n") );
		
		String addr = cmp.address;
		
		if(addr.length()>0){
			//части адреса разделены "+++", например: Water+++сельм.,13+++ас3-22-51
			
			Vector addressParts = splitAddressString(addr);

			// Each piece becomes a bold address line, an optional callable tail, or just a
			// callable number, following the rules in companyFormAddAddress.
			for(int l=0;l<addressParts.size();l++){
				String part = (String)addressParts.elementAt(l);
				
				companyFormAddAddress(companyForm, part);
			}

		}

		StringItem si = createCommonStringItem("", cmp.addon + "\n" );
		companyForm.append(si);

		display.setCurrent(companyForm);
	}
	
	private void performSearch(){
		
		String stext = searchTextField.getString();
		
		// Queries of fewer than two characters are ignored, and the user stays on the search form.
		if(stext==null || stext.length()<2){
			return;
		}
		
		//проверяем тип поиска , в каком поле то искать
		int idx = searchChoiceGroup.getSelectedIndex();

		//nothing selected
		if(idx==-1){
			return;
		}

		//очищаем прежние результаты
		if(searchResultsVector!=null){
			searchResultsVector.removeAllElements();
		}
		searchResultsVector=null;	
		
		//реально вызываем метод поиска 
		searchResultsVector = ds.searchGetCompanies(stext, idx);
		
		if(searchResultsForm!=null){
			searchResultsForm.deleteAll();
			searchResultsForm=null;
		}

		// Built as a new List for the same reason as in openSubCatalog. backToCompanyListCommand
		// in mode 1 shows whatever this field holds.
		searchResultsForm = new List("[ Результаты ]",Choice.IMPLICIT);

		searchResultsForm.setCommandListener(this);
		searchResultsForm.addCommand(backToSearchFormCommand);
		searchResultsForm.setSelectCommand(searchSelectCompanyCommand);

		if(searchResultsVector.size()>0){

			for(int i=0;i<searchResultsVector.size();i++){
				Company cmp = (Company)searchResultsVector.elementAt(i);
				searchResultsForm.append(cmp.name, null);
			}
		}

		setListItemsFont(searchResultsForm);

		display.setCurrent(searchResultsForm);
		
		
	}
	
    private void searchOpenCompany(){
    	currentBackFormMode = 1;
		// The list was filled from searchResultsVector in order, so the index selects the matching
		// Company.
		int idx = searchResultsForm.getSelectedIndex();
		Company cmp = (Company)searchResultsVector.elementAt(idx);
		openCompanyReal(cmp);
	}
    
    //saveSettings
    private void saveSettings(){
    	
    	int idx = fontSizeChoiceGroup.getSelectedIndex();

		if(idx==-1){
			return;	
		}
		
		// The mapping mirrors the constructor's parsing, with "medium" as the fallback value.
		String save_str = "medium";
		
		if(idx==0) save_str="small";
		if(idx==1) save_str="medium";
		if(idx==2) save_str="large";
		
		recordStores rs=new recordStores(null,"fs_options",60);
		// Rewrites only record 1, so the first-run time in record 2 is kept.
		rs.setRecord(1, save_str);
		rs.closeRecords();
		
		//application restart needed..
		//alert show

		Alert sr  = new Alert("Сохранено", "Изменения сохранены. Перезапустите программу.",null, AlertType.INFO );
		sr.setTimeout(2000);

		// With no next screen given, MIDP returns to the current screen, the settings form, after
		// the 2000 ms timeout.
		display.setCurrent(sr);
		
    }
    
	//////////////////////////////////////////////////////
	public void commandAction(Command c, Item item) {
		
		if(c==callThisNumberCommand){
			
			// The cast holds for the items in this file that carry these commands, because each
			// one is a StringItem.
			StringItem si = (StringItem)item;
			// The number is the item's visible text without the line break that ends it on the card.
			String nb = "tel:" + si.getText().trim();
			callNumber(nb);
		}
		
		if(c == gotoCompanySiteCommand){
			
			StringItem si = (StringItem)item;
			final String url = si.getText();
			
			// Runs platformRequest on its own thread, off the thread that delivers commands.
			Thread t = new Thread() {
				public void run() {
						callNumber(url);
				}
			};
			t.start();
			
		}
		
		// The update address is requested first, and the MIDlet then ends itself right away.
		if(c==gotoUpdateSiteCommand){
			
			//перейти на страничку
			
			callNumber(updateMidletURL);
			
			try {
				destroyApp(false);
				notifyDestroyed();
			} catch (Exception e) {
				
			}
			
			
		}

	}

	/**
	 * Each branch is a separate if, not else-if. Every command object is distinct, so at most one
	 * branch matches.
	 */
	public void commandAction(Command c, Displayable d) {
		
		if(c == exitCommand){
			destroyApp(false);
			notifyDestroyed();
		}
		
		if(c == readCatCommand){
			display.setCurrent(catForm);
		}
		
		if(c == gobackCommand){
			display.setCurrent(startForm);
		}
		
		if(c == mainMenuCommand){
			processMainMenuCommand();
		}
		
		if(c == backToMainmenuCommand){
			display.setCurrent(menuForm);
		}
		
		if(c == selectCatalogCommand){
			openSubCatalog();
		}
		
		if(c == backToCatalogCommand){
			//categories
			display.setCurrent(catalogsForm);
		}
		
		if(c == backToSubCatalogCommand){
			display.setCurrent(subcategoriesForm);
		}
		
		if(c == selectCompanyCommand){
			openCatalogCompany();
		}
		
		if(c == selectSubCatalogCommand){
			openCatalog();
		}
		
		// The four modes are set by openCatalogCompany, searchOpenCompany,
		// openCompanyQuickAccessCompany and openABCCompany. Any other value leaves the card on
		// screen.
		if(c == backToCompanyListCommand){
			//логика для возврата
			//0. с просмотра из списка компаний в подкатегории
			//1. с просмотра из списка результатов поиска
			//2. с быстрого доступа 
			//3. из списка компаний по алфавиту
			if(currentBackFormMode==0) {
				display.setCurrent(companiesForm);
			}else if(currentBackFormMode==1){
				display.setCurrent(searchResultsForm);
			}else if(currentBackFormMode==2){
				display.setCurrent(quickAccessCompaniesForm);
			} else if(currentBackFormMode==3){
				display.setCurrent(selectABCCompaniesForm);
			}
			
		}
		
		if(c == searchCompanyCommand){
			performSearch();
		}
		
		if(c == backToSearchFormCommand){
			showSearchForm();
		}
		
		if(c == searchSelectCompanyCommand){
			searchOpenCompany();
		}

		if(c == backToQuickAccessFormCommand){
			showQuickAccessForm();
		}
		
		if(c == selectQuickAccessSubcatalogCommand){
			openQuickAccessSubCatalog();
		}
		
		if(c == selectQuickAccessCompanyCommand){
			openCompanyQuickAccessCompany();
		}
		
		if(c == selectCatalogTypeCommand){
			// Positions follow the appends in the constructor: 0 is the alphabetical index and 1
			// is the category tree.
			int idx = selectCatalogTypeForm.getSelectedIndex();
			
			//по алфавиту
			if(idx==0){
				showABCForm();
			}
			
			//рубрикатор
			if(idx==1){
				showCatalogForm();
			}
		}
		
		if(c == backToCatalogSelectABCFormCommand){
			showABCForm();
		}

		if(c == selectABCSubcatalogCommand){
			openABCSubcatalog();
		}
		
		if(c == selectABCCompanyCommand){
			openABCCompany();
		}
		
		if(c == saveSettingsCommand){
			saveSettings();
		}
		
		if(c == gotoUpdateSectionCommand){
			//показываем форму обновления
			showUpdateForm();
		}
		
		if(c == cancelUpdateCommand){
			display.setCurrent(menuForm);
		}
		
	}
	
	/**
	 * Only prints the stack trace. Callers continue after it, so an image that failed to load
	 * stays null.
	 */
	final void exception(Exception e) {
		e.printStackTrace();
	}
}
