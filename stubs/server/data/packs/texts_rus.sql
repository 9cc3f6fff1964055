-- Sample pack for the server stand-in: the tables and columns the reader's screens read.
-- Levels: 4 = song/chapter/text, 3 = chapter/text (song = 1), 2 = text only (song = 0, ch_no = 0).
-- Flags in books are set explicitly (a missing flag column reads as 1 in the app).
CREATE TABLE books (_id INTEGER PRIMARY KEY, type TEXT, web_abbrev TEXT, levels INTEGER, title TEXT,
  author TEXT, issue TEXT, compare_code TEXT, sort INTEGER, text_size INTEGER, purport_size INTEGER,
  hasColorStructure INTEGER, hasSanskrit INTEGER, isSongBook INTEGER);
CREATE TABLE songs (_id INTEGER PRIMARY KEY, book_id INTEGER, song INTEGER, songname TEXT,
  colorBackgnd TEXT, text_size INTEGER, purport_size INTEGER);
-- The row with book_id = 1024 is not a chapter: its number is the pack version.
CREATE TABLE chapters (_id INTEGER PRIMARY KEY, book_id INTEGER, song INTEGER, number INTEGER,
  title TEXT, desc TEXT, text_size INTEGER, purport_size INTEGER, prev_size_p INTEGER,
  prev_size_t INTEGER, service2 TEXT);
CREATE TABLE textnums (_id INTEGER PRIMARY KEY, book_id INTEGER, song INTEGER, ch_no INTEGER,
  txt_no TEXT, preview TEXT, service1 TEXT, service2 TEXT, haspurport INTEGER, text_seq_no INTEGER,
  text_offset INTEGER);
CREATE TABLE texts (_id INTEGER PRIMARY KEY, sanskrit TEXT, translit TEXT, transl1 TEXT,
  transl2 TEXT, comment TEXT);
CREATE TABLE textrefs (_id INTEGER PRIMARY KEY, thisBook TEXT, thisFullTextNo TEXT, refBook TEXT,
  refFullTextNo TEXT);
CREATE TABLE links (_id INTEGER PRIMARY KEY, link TEXT, word TEXT, text TEXT);
CREATE TABLE meanings (_id INTEGER PRIMARY KEY, name TEXT, word TEXT, wordt TEXT, txtname TEXT,
  item_no TEXT, link TEXT);
CREATE TABLE eind (_id INTEGER PRIMARY KEY, name TEXT, word TEXT, txtname TEXT, link TEXT);
CREATE TABLE lettersbytopic (_id INTEGER PRIMARY KEY, rec_id TEXT, song INTEGER, chapter INTEGER,
  head TEXT, code TEXT, topics INTEGER);


INSERT INTO books (_id, type, web_abbrev, levels, title, author, issue, compare_code, sort, text_size, purport_size, hasColorStructure, hasSanskrit, isSongBook) VALUES (1, 'BG', 'BG', 3, 'Пример диалога', 'Пример книги из глав и стихов', 'Пробное издание 1', 'BG', 1, 277, 397, 0, 1, 0);
INSERT INTO books (_id, type, web_abbrev, levels, title, author, issue, compare_code, sort, text_size, purport_size, hasColorStructure, hasSanskrit, isSongBook) VALUES (2, 'SB', 'SB', 4, 'Пробные рассказы', 'Пример книги из частей, глав и стихов', 'Пробное издание 1', 'SB', 2, 299, 353, 1, 1, 0);
INSERT INTO books (_id, type, web_abbrev, levels, title, author, issue, compare_code, sort, text_size, purport_size, hasColorStructure, hasSanskrit, isSongBook) VALUES (3, 'SONG', 'SONG', 2, 'Пробные песни', 'Короткие пробные песни', 'Пробное издание 1', 'SONG', 3, 143, 65, 0, 1, 1);
INSERT INTO books (_id, type, web_abbrev, levels, title, author, issue, compare_code, sort, text_size, purport_size, hasColorStructure, hasSanskrit, isSongBook) VALUES (4, 'ST', 'ST', 2, 'Пробные короткие наставления', 'Короткие пробные тексты', 'Пробное издание 1', 'ST', 4, 156, 86, 0, 0, 0);
INSERT INTO books (_id, type, web_abbrev, levels, title, author, issue, compare_code, sort, text_size, purport_size, hasColorStructure, hasSanskrit, isSongBook) VALUES (12, 'LTRS', 'LTRS', 2, 'Пробные письма', 'Пробные письма по датам', 'Пробное издание 1', '', 12, 295, 0, 0, 0, 0);
INSERT INTO books (_id, type, web_abbrev, levels, title, author, issue, compare_code, sort, text_size, purport_size, hasColorStructure, hasSanskrit, isSongBook) VALUES (13, 'LTR', 'LTR', 4, 'Пробные письма по темам', 'Пробные письма, разобранные по темам', 'Пробное издание 1', '', 13, 0, 0, 0, 0, 0);
INSERT INTO books (_id, type, web_abbrev, levels, title, author, issue, compare_code, sort, text_size, purport_size, hasColorStructure, hasSanskrit, isSongBook) VALUES (20, 'LBG', 'LBG', 3, 'Пробные лекции о диалоге', 'Пробные лекции, по одной на стих', 'Пробное издание 1', '', 20, 67, 56, 0, 0, 0);

INSERT INTO songs (_id, book_id, song, songname, colorBackgnd, text_size, purport_size) VALUES (1, 2, 1, 'Часть первая', 'FFF4E0', 193, 225);
INSERT INTO songs (_id, book_id, song, songname, colorBackgnd, text_size, purport_size) VALUES (2, 2, 2, 'Часть вторая', 'E8F0FF', 106, 128);
INSERT INTO songs (_id, book_id, song, songname, colorBackgnd, text_size, purport_size) VALUES (3, 13, 1, 'Чтение', '', 0, 0);
INSERT INTO songs (_id, book_id, song, songname, colorBackgnd, text_size, purport_size) VALUES (4, 13, 2, 'Практика', '', 0, 0);

INSERT INTO chapters (_id, book_id, song, number, title, desc, text_size, purport_size, prev_size_p, prev_size_t, service2) VALUES (1, 1, 1, 1, 'Читатель открывает книгу', '<p>В этой главе <b>читатель</b> открывает пробную книгу и видит первые стихи.</p>', 166, 260, 0, 0, '');
INSERT INTO chapters (_id, book_id, song, number, title, desc, text_size, purport_size, prev_size_p, prev_size_t, service2) VALUES (2, 1, 1, 2, 'Читатель возвращается', '<p><b>Читатель</b> возвращается и находит свои прежние заметки.</p>', 111, 137, 260, 166, '');
INSERT INTO chapters (_id, book_id, song, number, title, desc, text_size, purport_size, prev_size_p, prev_size_t, service2) VALUES (3, 2, 1, 1, 'Утренняя прогулка', '<p>Путник выходит рано утром.</p>', 99, 114, 0, 0, '');
INSERT INTO chapters (_id, book_id, song, number, title, desc, text_size, purport_size, prev_size_p, prev_size_t, service2) VALUES (4, 2, 1, 2, 'Переправа', '<p>Путник доходит до реки и переправляется.</p>', 94, 111, 114, 99, '');
INSERT INTO chapters (_id, book_id, song, number, title, desc, text_size, purport_size, prev_size_p, prev_size_t, service2) VALUES (5, 2, 2, 1, 'Вечерняя беседа', '<p>Друзья встречаются вечером и беседуют.</p>', 106, 128, 0, 0, '');
INSERT INTO chapters (_id, book_id, song, number, title, desc, text_size, purport_size, prev_size_p, prev_size_t, service2) VALUES (6, 13, 1, 1, 'Чтение каждый день', '', 0, 0, 0, 0, '');
INSERT INTO chapters (_id, book_id, song, number, title, desc, text_size, purport_size, prev_size_p, prev_size_t, service2) VALUES (7, 13, 1, 2, 'Чтение вместе', '', 0, 0, 0, 0, '');
INSERT INTO chapters (_id, book_id, song, number, title, desc, text_size, purport_size, prev_size_p, prev_size_t, service2) VALUES (8, 13, 2, 1, 'Утренние часы', '', 0, 0, 0, 0, '');
INSERT INTO chapters (_id, book_id, song, number, title, desc, text_size, purport_size, prev_size_p, prev_size_t, service2) VALUES (9, 20, 1, 1, 'Лекции о главе 1', '<p>Пробные лекции о первой главе.</p>', 67, 56, 0, 0, '');
INSERT INTO chapters (_id, book_id, song, number, title, desc, text_size, purport_size, prev_size_p, prev_size_t, service2) VALUES (10, 1024, 0, 11, 'version', '', 0, 0, 0, 0, '');

INSERT INTO textnums (_id, book_id, song, ch_no, txt_no, preview, service1, service2, haspurport, text_seq_no, text_offset) VALUES (1, 1, 1, 1, '1', 'Пробный стих 1.1: читатель открывает первую главу.', '', '', 1, 1, 0);
INSERT INTO textnums (_id, book_id, song, ch_no, txt_no, preview, service1, service2, haspurport, text_seq_no, text_offset) VALUES (2, 1, 1, 1, '2', 'Пробный стих 1.2: читатель идёт дальше и находит второй стих.', '', '', 1, 2, 246);
INSERT INTO textnums (_id, book_id, song, ch_no, txt_no, preview, service1, service2, haspurport, text_seq_no, text_offset) VALUES (3, 1, 1, 1, '3', 'Пробный стих 1.3: короткий стих завершает первую главу.', '', '', 0, 3, 371);
INSERT INTO textnums (_id, book_id, song, ch_no, txt_no, preview, service1, service2, haspurport, text_seq_no, text_offset) VALUES (4, 1, 1, 2, '1', 'Пробный стих 2.1: читатель возвращается на следующий день.', '', '', 1, 4, 426);
INSERT INTO textnums (_id, book_id, song, ch_no, txt_no, preview, service1, service2, haspurport, text_seq_no, text_offset) VALUES (5, 1, 1, 2, '2', 'Пробный стих 2.2: вчерашние заметки всё ещё на месте.', '', '', 1, 5, 553);
INSERT INTO textnums (_id, book_id, song, ch_no, txt_no, preview, service1, service2, haspurport, text_seq_no, text_offset) VALUES (6, 2, 1, 1, '1', 'Пробный стих 1.1.1: путник выходит из дома на рассвете.', '', '', 1, 1, 0);
INSERT INTO textnums (_id, book_id, song, ch_no, txt_no, preview, service1, service2, haspurport, text_seq_no, text_offset) VALUES (7, 2, 1, 1, '2', 'Пробный стих 1.1.2: вдоль дороги поют птицы.', '', '', 1, 2, 115);
INSERT INTO textnums (_id, book_id, song, ch_no, txt_no, preview, service1, service2, haspurport, text_seq_no, text_offset) VALUES (8, 2, 1, 2, '1', 'Пробный стих 1.2.1: у берега ждёт маленькая лодка.', '', '', 1, 3, 213);
INSERT INTO textnums (_id, book_id, song, ch_no, txt_no, preview, service1, service2, haspurport, text_seq_no, text_offset) VALUES (9, 2, 1, 2, '2', 'Пробный стих 1.2.2: путник на другом берегу.', '', '', 1, 4, 311);
INSERT INTO textnums (_id, book_id, song, ch_no, txt_no, preview, service1, service2, haspurport, text_seq_no, text_offset) VALUES (10, 2, 2, 1, '1', 'Пробный стих 2.1.1: друзья сидят вместе на закате.', '', '', 1, 5, 0);
INSERT INTO textnums (_id, book_id, song, ch_no, txt_no, preview, service1, service2, haspurport, text_seq_no, text_offset) VALUES (11, 2, 2, 1, '2', 'Пробный стих 2.1.2: они делятся тем, что прочли за день.', '', '', 1, 6, 111);
INSERT INTO textnums (_id, book_id, song, ch_no, txt_no, preview, service1, service2, haspurport, text_seq_no, text_offset) VALUES (12, 3, 0, 0, '1', 'Пробная строка 1: утренний свет встаёт над холмом.', '', '', 1, 1, 0);
INSERT INTO textnums (_id, book_id, song, ch_no, txt_no, preview, service1, service2, haspurport, text_seq_no, text_offset) VALUES (13, 3, 0, 0, '2', 'Пробная строка 2: день начинается с тихого напева.', '', '', 1, 2, 72);
INSERT INTO textnums (_id, book_id, song, ch_no, txt_no, preview, service1, service2, haspurport, text_seq_no, text_offset) VALUES (14, 3, 0, 0, '3', 'Пробная строка 3: ночью напев звучит снова.', '', '', 1, 3, 143);
INSERT INTO textnums (_id, book_id, song, ch_no, txt_no, preview, service1, service2, haspurport, text_seq_no, text_offset) VALUES (15, 4, 0, 0, '1', 'Пробное наставление 1: читайте понемногу каждый день.', '', '', 1, 1, 0);
INSERT INTO textnums (_id, book_id, song, ch_no, txt_no, preview, service1, service2, haspurport, text_seq_no, text_offset) VALUES (16, 4, 0, 0, '2', 'Пробное наставление 2: записывайте то, что поняли.', '', '', 1, 2, 84);
INSERT INTO textnums (_id, book_id, song, ch_no, txt_no, preview, service1, service2, haspurport, text_seq_no, text_offset) VALUES (17, 4, 0, 0, '3', 'Пробное наставление 3: делитесь прочитанным с другом.', '', '', 1, 3, 162);
INSERT INTO textnums (_id, book_id, song, ch_no, txt_no, preview, service1, service2, haspurport, text_seq_no, text_offset) VALUES (18, 12, 0, 0, '7001', 'Письмо ученику@Город А, 1 марта@7001', '', '7001', 0, 1, 0);
INSERT INTO textnums (_id, book_id, song, ch_no, txt_no, preview, service1, service2, haspurport, text_seq_no, text_offset) VALUES (19, 12, 0, 0, '7002', 'Письмо другу@Город Б, 9 апреля@7002', '', '7002', 0, 2, 101);
INSERT INTO textnums (_id, book_id, song, ch_no, txt_no, preview, service1, service2, haspurport, text_seq_no, text_offset) VALUES (20, 12, 0, 0, '7003', 'Письмо читателю@Город В, 2 мая@7003', '', '7003', 0, 3, 198);
INSERT INTO textnums (_id, book_id, song, ch_no, txt_no, preview, service1, service2, haspurport, text_seq_no, text_offset) VALUES (21, 20, 1, 1, '1', 'Пробная лекция о стихе 1.1: докладчик объясняет, как открыть книгу.', '', '', 1, 1, 0);

INSERT INTO texts (_id, sanskrit, translit, transl1, transl2, comment) VALUES (1, 'नमूना श्लोक एक', 'namuna shloka eka', 'namuna &mdash; пример; shloka &mdash; стих; eka &mdash; один', 'Пробный стих 1.1: читатель открывает первую главу.', '<p>Пробный комментарий 1.1. Читатель узнаёт, как устроена глава.</p><blockquote>Цитата внутри пробного комментария.</blockquote><p>Английский текст: <a href="gr://eng/texts/BG/1/1">BG 1.1</a>.</p>');
INSERT INTO texts (_id, sanskrit, translit, transl1, transl2, comment) VALUES (2, 'नमूना श्लोक दो', 'namuna shloka do', 'namuna &mdash; пример; shloka &mdash; стих; do &mdash; два', 'Пробный стих 1.2: читатель идёт дальше и находит второй стих.', '<p>Пробный комментарий 1.2. За первым стихом следует второй.</p>');
INSERT INTO texts (_id, sanskrit, translit, transl1, transl2, comment) VALUES (3, 'नमूना श्लोक तीन', 'namuna shloka tin', 'namuna &mdash; пример; shloka &mdash; стих; tin &mdash; три', 'Пробный стих 1.3: короткий стих завершает первую главу.', '');
INSERT INTO texts (_id, sanskrit, translit, transl1, transl2, comment) VALUES (4, 'वापसी श्लोक एक', 'vapasi shloka eka', 'vapasi &mdash; возвращение; shloka &mdash; стих; eka &mdash; один', 'Пробный стих 2.1: читатель возвращается на следующий день.', '<p>Пробный комментарий 2.1. Закладка позволяет продолжить чтение.</p>');
INSERT INTO texts (_id, sanskrit, translit, transl1, transl2, comment) VALUES (5, 'वापसी श्लोक दो', 'vapasi shloka do', 'vapasi &mdash; возвращение; shloka &mdash; стих; do &mdash; два', 'Пробный стих 2.2: вчерашние заметки всё ещё на месте.', '<p>Пробный комментарий 2.2. Заметки хранятся отдельно от пакета.</p>');
INSERT INTO texts (_id, sanskrit, translit, transl1, transl2, comment) VALUES (6, 'सुबह की सैर', 'subah ki sair', 'subah &mdash; утро; sair &mdash; прогулка', 'Пробный стих 1.1.1: путник выходит из дома на рассвете.', '<p>Пробный комментарий 1.1.1. Рассказы читают по частям.</p>');
INSERT INTO texts (_id, sanskrit, translit, transl1, transl2, comment) VALUES (7, 'पक्षी गाते हैं', 'pakshi gate hain', 'pakshi &mdash; птицы; gate &mdash; поют', 'Пробный стих 1.1.2: вдоль дороги поют птицы.', '<p>Пробный комментарий 1.1.2. Дорога ведёт к реке.</p>');
INSERT INTO texts (_id, sanskrit, translit, transl1, transl2, comment) VALUES (8, 'नाव', 'nav', 'nav &mdash; лодка', 'Пробный стих 1.2.1: у берега ждёт маленькая лодка.', '<p>Пробный комментарий 1.2.1. Лодочник добр.</p>');
INSERT INTO texts (_id, sanskrit, translit, transl1, transl2, comment) VALUES (9, 'किनारा', 'kinara', 'kinara &mdash; берег', 'Пробный стих 1.2.2: путник на другом берегу.', '<p>Пробный комментарий 1.2.2. Здесь кончается первая часть.</p>');
INSERT INTO texts (_id, sanskrit, translit, transl1, transl2, comment) VALUES (10, 'शाम', 'sham', 'sham &mdash; вечер', 'Пробный стих 2.1.1: друзья сидят вместе на закате.', '<p>Пробный комментарий 2.1.1. Вечер &mdash; время беседы.</p>');
INSERT INTO texts (_id, sanskrit, translit, transl1, transl2, comment) VALUES (11, 'बातचीत', 'batchit', 'batchit &mdash; беседа', 'Пробный стих 2.1.2: они делятся тем, что прочли за день.', '<p>Пробный комментарий 2.1.2. Здесь кончаются пробные рассказы.</p>');
INSERT INTO texts (_id, sanskrit, translit, transl1, transl2, comment) VALUES (12, 'सुबह का गीत', 'subah ka git', 'subah &mdash; утро; git &mdash; песня', 'Пробная строка 1: утренний свет встаёт над холмом.', '<p>Песня для утра.</p>');
INSERT INTO texts (_id, sanskrit, translit, transl1, transl2, comment) VALUES (13, 'दिन का गीत', 'din ka git', 'din &mdash; день; git &mdash; песня', 'Пробная строка 2: день начинается с тихого напева.', '<p>Песня для дня.</p>');
INSERT INTO texts (_id, sanskrit, translit, transl1, transl2, comment) VALUES (14, 'रात का गीत', 'rat ka git', 'rat &mdash; ночь; git &mdash; песня', 'Пробная строка 3: ночью напев звучит снова.', '<p>Песня для ночи.</p>');
INSERT INTO texts (_id, sanskrit, translit, transl1, transl2, comment) VALUES (15, '', '', '', 'Пробное наставление 1: читайте понемногу каждый день.', '<p>Малые шаги складываются.</p>');
INSERT INTO texts (_id, sanskrit, translit, transl1, transl2, comment) VALUES (16, '', '', '', 'Пробное наставление 2: записывайте то, что поняли.', '<p>Заметка хранит мысль.</p>');
INSERT INTO texts (_id, sanskrit, translit, transl1, transl2, comment) VALUES (17, '', '', '', 'Пробное наставление 3: делитесь прочитанным с другом.', '<p>Вместе читать легче.</p>');
INSERT INTO texts (_id, sanskrit, translit, transl1, transl2, comment) VALUES (18, '', '', '', '<p>Дорогой ученик,</p><p>Пробное письмо 7001: читайте понемногу каждый день, один или с друзьями.</p>', '');
INSERT INTO texts (_id, sanskrit, translit, transl1, transl2, comment) VALUES (19, '', '', '', '<p>Дорогой друг,</p><p>Пробное письмо 7002: небольшая тетрадь помогает сохранить прочитанное.</p>', '');
INSERT INTO texts (_id, sanskrit, translit, transl1, transl2, comment) VALUES (20, '', '', '', '<p>Дорогой читатель,</p><p>Пробное письмо 7003: раннее утро &mdash; хорошее время для чтения.</p>', '');
INSERT INTO texts (_id, sanskrit, translit, transl1, transl2, comment) VALUES (21, '', '', '', 'Пробная лекция о стихе 1.1: докладчик объясняет, как открыть книгу.', '<p>Пробная лекция продолжается вопросами слушателей.</p>');

INSERT INTO textrefs (_id, thisBook, thisFullTextNo, refBook, refFullTextNo) VALUES (1, 'BG', '1.1', 'SB', '1.1.1');
INSERT INTO textrefs (_id, thisBook, thisFullTextNo, refBook, refFullTextNo) VALUES (2, 'SB', '1.1.1', 'BG', '1.1');

INSERT INTO links (_id, link, word, text) VALUES (1, '/w/namuna', 'namuna', '<p><b>namuna</b> &mdash; пример. Встречается в <A HREF=/BG/1/1>BG 1.1</A>.</p>');
INSERT INTO links (_id, link, word, text) VALUES (2, '/w/shloka', 'shloka', '<p><b>shloka</b> &mdash; стих. Встречается в <A HREF=/BG/1/1>BG 1.1</A>.</p>');

INSERT INTO meanings (_id, name, word, wordt, txtname, item_no, link) VALUES (1, 'namuna', '<i>namuna</i>', 'пример', 'BG 1.1', '1', '/BG/1/1');
INSERT INTO meanings (_id, name, word, wordt, txtname, item_no, link) VALUES (2, 'shloka', '<i>shloka</i>', 'стих', 'BG 1.1', '2', '/BG/1/1');

INSERT INTO eind (_id, name, word, txtname, link) VALUES (1, 'пример', 'namuna', 'BG 1.1', '/BG/1/1');

INSERT INTO lettersbytopic (_id, rec_id, song, chapter, head, code, topics) VALUES (1, '7001', 1, 1, '<b>7001</b> Читать понемногу каждый день<br>&mdash; Город А', '001', 2);
INSERT INTO lettersbytopic (_id, rec_id, song, chapter, head, code, topics) VALUES (2, '7001', 1, 2, '<b>7001</b> Читать вместе с друзьями<br>&mdash; Город А', '001', 2);
INSERT INTO lettersbytopic (_id, rec_id, song, chapter, head, code, topics) VALUES (3, '7003', 2, 1, '<b>7003</b> Читать ранним утром<br>&mdash; Город В', '001', 1);
