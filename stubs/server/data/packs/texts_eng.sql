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


INSERT INTO books (_id, type, web_abbrev, levels, title, author, issue, compare_code, sort, text_size, purport_size, hasColorStructure, hasSanskrit, isSongBook) VALUES (1, 'BG', 'BG', 3, 'Sample Dialogue', 'A sample book in chapters and verses', 'Sample edition 1', 'BG', 1, 290, 457, 0, 1, 0);
INSERT INTO books (_id, type, web_abbrev, levels, title, author, issue, compare_code, sort, text_size, purport_size, hasColorStructure, hasSanskrit, isSongBook) VALUES (2, 'SB', 'SB', 4, 'Sample Stories', 'A sample book in parts, chapters and verses', 'Sample edition 1', 'SB', 2, 327, 332, 1, 1, 0);
INSERT INTO books (_id, type, web_abbrev, levels, title, author, issue, compare_code, sort, text_size, purport_size, hasColorStructure, hasSanskrit, isSongBook) VALUES (3, 'SONG', 'SONG', 2, 'Sample Songs', 'Short sample songs', 'Sample edition 1', 'SONG', 3, 159, 84, 0, 1, 1);
INSERT INTO books (_id, type, web_abbrev, levels, title, author, issue, compare_code, sort, text_size, purport_size, hasColorStructure, hasSanskrit, isSongBook) VALUES (4, 'ST', 'ST', 2, 'Sample Short Teachings', 'Short sample texts', 'Sample edition 1', 'ST', 4, 146, 86, 0, 0, 0);
INSERT INTO books (_id, type, web_abbrev, levels, title, author, issue, compare_code, sort, text_size, purport_size, hasColorStructure, hasSanskrit, isSongBook) VALUES (12, 'LTRS', 'LTRS', 2, 'Sample Letters', 'Sample letters in date order', 'Sample edition 1', '', 12, 287, 0, 0, 0, 0);
INSERT INTO books (_id, type, web_abbrev, levels, title, author, issue, compare_code, sort, text_size, purport_size, hasColorStructure, hasSanskrit, isSongBook) VALUES (13, 'LTR', 'LTR', 4, 'Sample Letters by Topic', 'The sample letters sorted by topic', 'Sample edition 1', '', 13, 0, 0, 0, 0, 0);
INSERT INTO books (_id, type, web_abbrev, levels, title, author, issue, compare_code, sort, text_size, purport_size, hasColorStructure, hasSanskrit, isSongBook) VALUES (20, 'LBG', 'LBG', 3, 'Sample Lectures on the Dialogue', 'Sample lectures, one per verse', 'Sample edition 1', '', 20, 69, 68, 0, 0, 0);

INSERT INTO songs (_id, book_id, song, songname, colorBackgnd, text_size, purport_size) VALUES (1, 2, 1, 'First Part', 'FFF4E0', 210, 219);
INSERT INTO songs (_id, book_id, song, songname, colorBackgnd, text_size, purport_size) VALUES (2, 2, 2, 'Second Part', 'E8F0FF', 117, 113);
INSERT INTO songs (_id, book_id, song, songname, colorBackgnd, text_size, purport_size) VALUES (3, 13, 1, 'Reading', '', 0, 0);
INSERT INTO songs (_id, book_id, song, songname, colorBackgnd, text_size, purport_size) VALUES (4, 13, 2, 'Practice', '', 0, 0);

INSERT INTO chapters (_id, book_id, song, number, title, desc, text_size, purport_size, prev_size_p, prev_size_t, service2) VALUES (1, 1, 1, 1, 'The Reader Opens the Book', '<p>In this chapter the <b>reader</b> opens the sample book and meets its first verses.</p>', 175, 308, 0, 0, '');
INSERT INTO chapters (_id, book_id, song, number, title, desc, text_size, purport_size, prev_size_p, prev_size_t, service2) VALUES (2, 1, 1, 2, 'The Reader Returns', '<p>The <b>reader</b> comes back and finds the notes made before.</p>', 115, 149, 308, 175, '');
INSERT INTO chapters (_id, book_id, song, number, title, desc, text_size, purport_size, prev_size_p, prev_size_t, service2) VALUES (3, 2, 1, 1, 'A Morning Walk', '<p>A walker sets out early in the morning.</p>', 107, 116, 0, 0, '');
INSERT INTO chapters (_id, book_id, song, number, title, desc, text_size, purport_size, prev_size_p, prev_size_t, service2) VALUES (4, 2, 1, 2, 'A River Crossing', '<p>The walker reaches the river and crosses it.</p>', 103, 103, 116, 107, '');
INSERT INTO chapters (_id, book_id, song, number, title, desc, text_size, purport_size, prev_size_p, prev_size_t, service2) VALUES (5, 2, 2, 1, 'An Evening Talk', '<p>Friends meet in the evening and talk.</p>', 117, 113, 0, 0, '');
INSERT INTO chapters (_id, book_id, song, number, title, desc, text_size, purport_size, prev_size_p, prev_size_t, service2) VALUES (6, 13, 1, 1, 'Daily reading', '', 0, 0, 0, 0, '');
INSERT INTO chapters (_id, book_id, song, number, title, desc, text_size, purport_size, prev_size_p, prev_size_t, service2) VALUES (7, 13, 1, 2, 'Reading together', '', 0, 0, 0, 0, '');
INSERT INTO chapters (_id, book_id, song, number, title, desc, text_size, purport_size, prev_size_p, prev_size_t, service2) VALUES (8, 13, 2, 1, 'Morning hours', '', 0, 0, 0, 0, '');
INSERT INTO chapters (_id, book_id, song, number, title, desc, text_size, purport_size, prev_size_p, prev_size_t, service2) VALUES (9, 20, 1, 1, 'Lectures on Chapter 1', '<p>Sample lectures on the first chapter.</p>', 69, 68, 0, 0, '');
INSERT INTO chapters (_id, book_id, song, number, title, desc, text_size, purport_size, prev_size_p, prev_size_t, service2) VALUES (10, 1024, 0, 12, 'version', '', 0, 0, 0, 0, '');

INSERT INTO textnums (_id, book_id, song, ch_no, txt_no, preview, service1, service2, haspurport, text_seq_no, text_offset) VALUES (1, 1, 1, 1, '1', 'Sample verse 1.1: The reader opens the first chapter.', '', '', 1, 1, 0);
INSERT INTO textnums (_id, book_id, song, ch_no, txt_no, preview, service1, service2, haspurport, text_seq_no, text_offset) VALUES (2, 1, 1, 1, '2', 'Sample verse 1.2: The reader moves on and finds the second verse.', 'T', 'Sample verse 1.2: The reader <chg>turns the page</chg> and finds the second verse.', 1, 2, 301);
INSERT INTO textnums (_id, book_id, song, ch_no, txt_no, preview, service1, service2, haspurport, text_seq_no, text_offset) VALUES (3, 1, 1, 1, '3', 'Sample verse 1.3: A short verse closes the first chapter.', '', '', 0, 3, 426);
INSERT INTO textnums (_id, book_id, song, ch_no, txt_no, preview, service1, service2, haspurport, text_seq_no, text_offset) VALUES (4, 1, 1, 2, '1', 'Sample verse 2.1: The reader comes back the next day.', '', '', 1, 4, 483);
INSERT INTO textnums (_id, book_id, song, ch_no, txt_no, preview, service1, service2, haspurport, text_seq_no, text_offset) VALUES (5, 1, 1, 2, '2', 'Sample verse 2.2: The notes written yesterday are still there.', '', '', 1, 5, 623);
INSERT INTO textnums (_id, book_id, song, ch_no, txt_no, preview, service1, service2, haspurport, text_seq_no, text_offset) VALUES (6, 2, 1, 1, '1', 'Sample verse 1.1.1: The walker leaves home at sunrise.', '', '', 1, 1, 0);
INSERT INTO textnums (_id, book_id, song, ch_no, txt_no, preview, service1, service2, haspurport, text_seq_no, text_offset) VALUES (7, 2, 1, 1, '2', 'Sample verse 1.1.2: Birds are singing along the road.', '', '', 1, 2, 113);
INSERT INTO textnums (_id, book_id, song, ch_no, txt_no, preview, service1, service2, haspurport, text_seq_no, text_offset) VALUES (8, 2, 1, 2, '1', 'Sample verse 1.2.1: A small boat waits at the bank.', '', '', 1, 3, 223);
INSERT INTO textnums (_id, book_id, song, ch_no, txt_no, preview, service1, service2, haspurport, text_seq_no, text_offset) VALUES (9, 2, 1, 2, '2', 'Sample verse 1.2.2: The walker reaches the far side.', '', '', 1, 4, 323);
INSERT INTO textnums (_id, book_id, song, ch_no, txt_no, preview, service1, service2, haspurport, text_seq_no, text_offset) VALUES (10, 2, 2, 1, '1', 'Sample verse 2.1.1: Friends sit together as the sun goes down.', '', '', 1, 5, 0);
INSERT INTO textnums (_id, book_id, song, ch_no, txt_no, preview, service1, service2, haspurport, text_seq_no, text_offset) VALUES (11, 2, 2, 1, '2', 'Sample verse 2.1.2: They share what they read that day.', '', '', 1, 6, 118);
INSERT INTO textnums (_id, book_id, song, ch_no, txt_no, preview, service1, service2, haspurport, text_seq_no, text_offset) VALUES (12, 3, 0, 0, '1', 'Sample song line 1: Morning light comes over the hill.', '', '', 1, 1, 0);
INSERT INTO textnums (_id, book_id, song, ch_no, txt_no, preview, service1, service2, haspurport, text_seq_no, text_offset) VALUES (13, 3, 0, 0, '2', 'Sample song line 2: The day begins with a quiet tune.', '', '', 1, 2, 84);
INSERT INTO textnums (_id, book_id, song, ch_no, txt_no, preview, service1, service2, haspurport, text_seq_no, text_offset) VALUES (14, 3, 0, 0, '3', 'Sample song line 3: At night the tune is sung again.', '', '', 1, 3, 163);
INSERT INTO textnums (_id, book_id, song, ch_no, txt_no, preview, service1, service2, haspurport, text_seq_no, text_offset) VALUES (15, 4, 0, 0, '1', 'Sample teaching 1: Read a little every day.', '', '', 1, 1, 0);
INSERT INTO textnums (_id, book_id, song, ch_no, txt_no, preview, service1, service2, haspurport, text_seq_no, text_offset) VALUES (16, 4, 0, 0, '2', 'Sample teaching 2: Write down what you understood.', '', '', 1, 2, 69);
INSERT INTO textnums (_id, book_id, song, ch_no, txt_no, preview, service1, service2, haspurport, text_seq_no, text_offset) VALUES (17, 4, 0, 0, '3', 'Sample teaching 3: Share what you read with a friend.', '', '', 1, 3, 149);
INSERT INTO textnums (_id, book_id, song, ch_no, txt_no, preview, service1, service2, haspurport, text_seq_no, text_offset) VALUES (18, 12, 0, 0, '7001', 'Letter to a student@Town A, 1 March@7001', '', '2', 0, 1, 0);
INSERT INTO textnums (_id, book_id, song, ch_no, txt_no, preview, service1, service2, haspurport, text_seq_no, text_offset) VALUES (19, 12, 0, 0, '7002', 'Letter to a friend@Town B, 9 April@7002', '', '1', 0, 2, 109);
INSERT INTO textnums (_id, book_id, song, ch_no, txt_no, preview, service1, service2, haspurport, text_seq_no, text_offset) VALUES (20, 12, 0, 0, '7003', 'Letter to a reader@Town C, 2 May@7003', '', '1', 0, 3, 200);
INSERT INTO textnums (_id, book_id, song, ch_no, txt_no, preview, service1, service2, haspurport, text_seq_no, text_offset) VALUES (21, 20, 1, 1, '1', 'Sample lecture on verse 1.1: The speaker explains how to open a book.', '', '', 1, 1, 0);

INSERT INTO texts (_id, sanskrit, translit, transl1, transl2, comment) VALUES (1, 'नमूना श्लोक एक', 'namuna shloka eka', 'namuna &mdash; sample; shloka &mdash; verse; eka &mdash; one', 'Sample verse 1.1: The reader opens the first chapter.', '<p>Sample purport 1.1. The reader learns how a chapter is laid out.</p><blockquote>A quoted line inside the sample purport.</blockquote><p>See the word <a href="gb://pro/w/namuna">namuna</a> and the next verse <a href="gb://pro/BG/1/2">1.2</a>.</p>');
INSERT INTO texts (_id, sanskrit, translit, transl1, transl2, comment) VALUES (2, 'नमूना श्लोक दो', 'namuna shloka do', 'namuna &mdash; sample; shloka &mdash; verse; do &mdash; two', 'Sample verse 1.2: The reader moves on and finds the second verse.', '<p>Sample purport 1.2. A second verse follows the first.</p>');
INSERT INTO texts (_id, sanskrit, translit, transl1, transl2, comment) VALUES (3, 'नमूना श्लोक तीन', 'namuna shloka tin', 'namuna &mdash; sample; shloka &mdash; verse; tin &mdash; three', 'Sample verse 1.3: A short verse closes the first chapter.', '');
INSERT INTO texts (_id, sanskrit, translit, transl1, transl2, comment) VALUES (4, 'वापसी श्लोक एक', 'vapasi shloka eka', 'vapasi &mdash; return; shloka &mdash; verse; eka &mdash; one', 'Sample verse 2.1: The reader comes back the next day.', '<p>Sample purport 2.1. Bookmarks let the reader continue where the reading stopped.</p>');
INSERT INTO texts (_id, sanskrit, translit, transl1, transl2, comment) VALUES (5, 'वापसी श्लोक दो', 'vapasi shloka do', 'vapasi &mdash; return; shloka &mdash; verse; do &mdash; two', 'Sample verse 2.2: The notes written yesterday are still there.', '<p>Sample purport 2.2. Notes are kept apart from the pack.</p>');
INSERT INTO texts (_id, sanskrit, translit, transl1, transl2, comment) VALUES (6, 'सुबह की सैर', 'subah ki sair', 'subah &mdash; morning; sair &mdash; walk', 'Sample verse 1.1.1: The walker leaves home at sunrise.', '<p>Sample purport 1.1.1. Stories are read part by part.</p>');
INSERT INTO texts (_id, sanskrit, translit, transl1, transl2, comment) VALUES (7, 'पक्षी गाते हैं', 'pakshi gate hain', 'pakshi &mdash; birds; gate &mdash; sing', 'Sample verse 1.1.2: Birds are singing along the road.', '<p>Sample purport 1.1.2. The road leads to the river.</p>');
INSERT INTO texts (_id, sanskrit, translit, transl1, transl2, comment) VALUES (8, 'नाव', 'nav', 'nav &mdash; boat', 'Sample verse 1.2.1: A small boat waits at the bank.', '<p>Sample purport 1.2.1. The boatman is kind.</p>');
INSERT INTO texts (_id, sanskrit, translit, transl1, transl2, comment) VALUES (9, 'किनारा', 'kinara', 'kinara &mdash; bank', 'Sample verse 1.2.2: The walker reaches the far side.', '<p>Sample purport 1.2.2. The first part ends here.</p>');
INSERT INTO texts (_id, sanskrit, translit, transl1, transl2, comment) VALUES (10, 'शाम', 'sham', 'sham &mdash; evening', 'Sample verse 2.1.1: Friends sit together as the sun goes down.', '<p>Sample purport 2.1.1. Evening is a time for talk.</p>');
INSERT INTO texts (_id, sanskrit, translit, transl1, transl2, comment) VALUES (11, 'बातचीत', 'batchit', 'batchit &mdash; talk', 'Sample verse 2.1.2: They share what they read that day.', '<p>Sample purport 2.1.2. The sample stories end here.</p>');
INSERT INTO texts (_id, sanskrit, translit, transl1, transl2, comment) VALUES (12, 'सुबह का गीत', 'subah ka git', 'subah &mdash; morning; git &mdash; song', 'Sample song line 1: Morning light comes over the hill.', '<p>A song for the morning.</p>');
INSERT INTO texts (_id, sanskrit, translit, transl1, transl2, comment) VALUES (13, 'दिन का गीत', 'din ka git', 'din &mdash; day; git &mdash; song', 'Sample song line 2: The day begins with a quiet tune.', '<p>A song for the day.</p>');
INSERT INTO texts (_id, sanskrit, translit, transl1, transl2, comment) VALUES (14, 'रात का गीत', 'rat ka git', 'rat &mdash; night; git &mdash; song', 'Sample song line 3: At night the tune is sung again.', '<p>A song for the night.</p>');
INSERT INTO texts (_id, sanskrit, translit, transl1, transl2, comment) VALUES (15, '', '', '', 'Sample teaching 1: Read a little every day.', '<p>Small steps add up.</p>');
INSERT INTO texts (_id, sanskrit, translit, transl1, transl2, comment) VALUES (16, '', '', '', 'Sample teaching 2: Write down what you understood.', '<p>A note keeps a thought.</p>');
INSERT INTO texts (_id, sanskrit, translit, transl1, transl2, comment) VALUES (17, '', '', '', 'Sample teaching 3: Share what you read with a friend.', '<p>Reading together helps.</p>');
INSERT INTO texts (_id, sanskrit, translit, transl1, transl2, comment) VALUES (18, '', '', '', '<p>Dear student,</p><p>Sample letter 7001: please keep reading a little every day, alone or with friends.</p>', '');
INSERT INTO texts (_id, sanskrit, translit, transl1, transl2, comment) VALUES (19, '', '', '', '<p>Dear friend,</p><p>Sample letter 7002: a small notebook helps to keep what you read.</p>', '');
INSERT INTO texts (_id, sanskrit, translit, transl1, transl2, comment) VALUES (20, '', '', '', '<p>Dear reader,</p><p>Sample letter 7003: the early morning is a good time to read.</p>', '');
INSERT INTO texts (_id, sanskrit, translit, transl1, transl2, comment) VALUES (21, '', '', '', 'Sample lecture on verse 1.1: The speaker explains how to open a book.', '<p>The sample lecture goes on with questions from the listeners.</p>');

INSERT INTO textrefs (_id, thisBook, thisFullTextNo, refBook, refFullTextNo) VALUES (1, 'BG', '1.1', 'SB', '1.1.1');
INSERT INTO textrefs (_id, thisBook, thisFullTextNo, refBook, refFullTextNo) VALUES (2, 'BG', '1.1', 'ST', '2');
INSERT INTO textrefs (_id, thisBook, thisFullTextNo, refBook, refFullTextNo) VALUES (3, 'SB', '1.1.1', 'BG', '1.1');

INSERT INTO links (_id, link, word, text) VALUES (1, '/w/namuna', 'namuna', '<p><b>namuna</b> &mdash; sample. Used in <A HREF=/BG/1/1>BG 1.1</A> and <A HREF=/SB/1/1/1>SB 1.1.1</A>.</p>');
INSERT INTO links (_id, link, word, text) VALUES (2, '/w/shloka', 'shloka', '<p><b>shloka</b> &mdash; verse. Used in <A HREF=/BG/1/1>BG 1.1</A> and <A HREF=/BG/1/2>BG 1.2</A>.</p>');
INSERT INTO links (_id, link, word, text) VALUES (3, '/w/eka', 'eka', '<p><b>eka</b> &mdash; one. Used in <A HREF=/BG/1/1>BG 1.1</A>.</p>');

INSERT INTO meanings (_id, name, word, wordt, txtname, item_no, link) VALUES (1, 'namuna', '<i>namuna</i>', 'sample', 'BG 1.1', '1', '/BG/1/1');
INSERT INTO meanings (_id, name, word, wordt, txtname, item_no, link) VALUES (2, 'shloka', '<i>shloka</i>', 'verse', 'BG 1.1', '2', '/BG/1/1');
INSERT INTO meanings (_id, name, word, wordt, txtname, item_no, link) VALUES (3, 'eka', '<i>eka</i>', 'one', 'BG 1.1', '3', '/BG/1/1');

INSERT INTO eind (_id, name, word, txtname, link) VALUES (1, 'sample', 'namuna', 'BG 1.1', '/BG/1/1');
INSERT INTO eind (_id, name, word, txtname, link) VALUES (2, 'second', 'do', 'BG 1.2', '/BG/1/2');
INSERT INTO eind (_id, name, word, txtname, link) VALUES (3, 'verse', 'shloka', 'BG 1.1', '/BG/1/1');

INSERT INTO lettersbytopic (_id, rec_id, song, chapter, head, code, topics) VALUES (1, '7001', 1, 1, '<b>7001</b> Read a little every day<br>&mdash; Town A', '001', 2);
INSERT INTO lettersbytopic (_id, rec_id, song, chapter, head, code, topics) VALUES (2, '7002', 1, 1, '<b>7002</b> Keep a reading notebook<br>&mdash; Town B', '002', 1);
INSERT INTO lettersbytopic (_id, rec_id, song, chapter, head, code, topics) VALUES (3, '7001', 1, 2, '<b>7001</b> Read together with friends<br>&mdash; Town A', '001', 2);
INSERT INTO lettersbytopic (_id, rec_id, song, chapter, head, code, topics) VALUES (4, '7003', 2, 1, '<b>7003</b> Read in the early morning<br>&mdash; Town C', '001', 1);
