/*
 * Maps the app's English UI strings and numbered messages to Russian when the device locale asks
 * for it, and returns the English text otherwise. The constructor decides the language once, fills
 * the dictionary only for Russian, and publishes itself as the shared instance; translate and
 * getMessage then read that state. It must be constructed before any class whose static fields
 * call getInstance().translate, such as the command fields of RecordList, or those initializers
 * get a null instance.
 */
import java.util.Hashtable;

public final class LocaleStrings {

  /**
   * Last constructed instance; it is null until the constructor runs, and getInstance returns it
   * as it stands.
   */
  private static LocaleStrings instance = null;

  /**
   * English key to Russian text; built only when russian is set, so it stays null for English and
   * translate must test russian before touching it.
   */
  private Hashtable strings;

  /**
   * Static and only ever set to true, so once one instance sees a Russian locale every later
   * instance also translates.
   */
  private static boolean russian = false;

  public LocaleStrings() {
  
    // Unoptimal, but working, method of determination of language. 
    String locale=null;
    // Matches "ru" or "RU" anywhere in the property, so "ru-RU" and "RU" both switch on Russian. A
    // device with no locale property keeps English.
    if( (locale= System.getProperty("microedition.locale")) != null && (locale.indexOf("ru")>=0 ||
         locale.indexOf("RU")>=0) )
      russian = true;
      
    // Keys must match the caller's text exactly, spaces included: the padded new-entry row key and
    // the plain new-entry command key are separate entries.
    if (russian) { // init dictionary
      strings = new Hashtable(55);
      strings.put("MiniPadRus", "Записнушка");
      strings.put("Sort by Date", "Сорт. по дате");
      strings.put("Sort by Name", "Сорт. по имени");
      strings.put("About", "О программе");
      strings.put("Exit", "Выход");
      strings.put("Name:", "Имя:");
      strings.put("Editor", "Редактировать");
      strings.put("Save", "Сохранить");
      strings.put("Ok", "Ok");
      strings.put("Cancel", "Отказаться");
      strings.put("Back", "Назад");
      strings.put("Edit", "Ввод");
      strings.put("  < New Entry >   ", " <Новая запись> ");
      strings.put("< New Entry >", "< Новая запись >");
      strings.put("Entries: ", "Записей: ");
      strings.put("Next", "Следующий");
      strings.put("Rename", "Переименовать");
      strings.put("Delete", "Удалить");
      strings.put("Yes", "Да");
      strings.put("No", "Нет");
      strings.put("Save (auto)", "Сохранить авт.");
      strings.put("Insert Line", "Перевод строки");
      strings.put("Save&Continue", "Сохр&Продолжить");
      strings.put("Save As...", "Сохранить как");
      strings.put("Entry Name", "Имя записи");
      strings.put("<One Moment :) >", "<Секундочку :) >");
      strings.put("RMS Error", "Ошибка записи");
      strings.put("Confirm on Exit", "Запрос выхода");
      strings.put("Are you sure?", "Вы уверены?");
      strings.put("Search Name", "Поиск имени");
      strings.put("Founds: ", "Найдено: ");
      strings.put("Search", "Поиск");
      strings.put("View all Records", "Все записи");
      strings.put("Begin Search", "Начать поиск");
      strings.put("Settings", "Настройки");
      strings.put("Password", "Пароль");
      strings.put("New Password", "Новый пароль");
      strings.put("Confirm Password", "Повторить пароль");
      strings.put("Use Password", "Применять пароль");
      strings.put("Enter Password", "Введите пароль");
      strings.put("Sorting Method", "Сортировка");
      strings.put("Tips", "Подсказка");
      strings.put("Warning!", "Внимание!");
      strings.put("AutoSave", "Автосохранение");
      strings.put("General", "Общие");
      strings.put("Named Method", "Метод именования");
      strings.put("Name + Number", "Имя + порядковый номер");
      strings.put("Name + Date", "Имя + текущая дата");
      strings.put("#", "N");
      strings.put("Empty", "Пустая");
      strings.put("Update Data", "Обновление RMS");
    }
    instance = this;
  }

  public final static LocaleStrings getInstance() {
    return instance;
  }

  /**
   * Translates input string. Is input string be not translated or can't
   * be translated, methods returns current (English) string.
   * 
   * @param key String to translate.
   * @return Possible translated string.
   */
  public final String translate(String key) {
    String out = null;
    try {
      // English mode returns the key unchanged before the dictionary, which is null then, is read.
      if (! russian) return key;
      out= (String) strings.get(key);
    } catch (Throwable e) {
      // ignor
    }
    // A key with no Russian entry falls back to the English key, so translate("Foo") returns
    // "Foo".
    if (out != null) return out;
    return key;
  }

  /**
   * Returns message id from a twelve-entry table in the current language; ids run 0 to 11, and any
   * other id throws ArrayIndexOutOfBoundsException. The table is built anew on each call.
   */
  public final String getMessage(int id) {
     if(russian){
       // Both tables keep the same order so one id names the same message in each language, e.g.
       // id 6 is the date-sorting tip that SortSettingsForm shows.
       String[] russianMsgs = { "\"Записнушка\" v2.7\nАвтор: Dev Team (author@mail.example)\nhttp://minipad.example",
                                "Системная ошибка:\n\"Don't read file.\"\nПожалуйста, перезагрузите телефон (выключите/включите).",
                                "Запись с таким именем уже существует! Введите другое имя!",
                                "Неизвестная ошибка",
                                "Запись с таким именем не найдена.",
                                "Нет места на диске!",
                                "Сортировка \"По Дате\" замедляет загрузку программы.",
                                "Правильно введите пароль!",
                                "Изменение текущих настроек в меню \"Настройки\".",
                                "Автоматически генерировать имя < Новой Записи > из первых слов заметки и номера (или текущей даты).",
                                "Запрашивать подтверждение при выходе из программы.",
                                "Установка пароля на вход в программу." };
       return russianMsgs[id];
     }
     String[] engMsgs = { "\"MiniPadRus\" v2.7\nAuthor: Dev Team (author@mail.example)\nhttp://minipad.example\nNot for commercial use!",
                                "System Error:\n\"Don't read file.\"\nPlease, reboot phone (off/on).",
                                "This Name already exist! Enter another name!",
                                "Unknown Error",
                                "Record not found.",
                                "Disk Full Occupied!",
                                "If you set \"Sort by date\", programm may load slowly.",
                                "Correctly enter password!",
                                "Change specific settings at \"Settings\" Menu.",
                                "In this case, the Name of < New Record > automatically generate.",
                                "Best use (recommend).",
                                "Set Password for Programm loading." };
     return engMsgs[id];
  }

}
