-- Sample tables of the Backendless stand-in: the columns the app reads, enough rows to page.
CREATE TABLE Artists(artist_id VARCHAR, image VARCHAR, name VARCHAR, name_hindi VARCHAR, enable INT, "order" INT);
INSERT INTO Artists VALUES
  ('pawan', 'http://127.0.0.1:9/pawan.png', 'Pawan Singh', 'पवन सिंह', 1, 2),
  ('khesari', 'http://127.0.0.1:9/khesari.png', 'Khesari Lal', 'खेसारी लाल', 1, 1),
  ('nirahua', 'http://127.0.0.1:9/nirahua.png', 'Nirahua', 'निरहुआ', 1, 3),
  ('hidden', 'http://127.0.0.1:9/hidden.png', 'Hidden Artist', 'छिपा', 0, 4);

CREATE TABLE Items(artist_id VARCHAR, channelId VARCHAR, imagePath VARCHAR, title VARCHAR, title_hindi VARCHAR,
  videoId VARCHAR, tags VARCHAR, enable INT, isAll INT, "order" INT);
-- 60 songs on "All": odd ones by Khesari Lal, even ones by Pawan Singh and Khesari Lal together.
INSERT INTO Items SELECT CASE WHEN MOD(X, 2) = 1 THEN 'khesari' ELSE 'pawan,khesari' END, 'channel',
  'http://127.0.0.1:9/song' || X || '.png', 'Song ' || X, 'गीत ' || X, 'video' || X,
  CASE WHEN MOD(X, 3) = 0 THEN 'holi dance' ELSE 'love' END, 1, 1, X FROM SYSTEM_RANGE(1, 60);
INSERT INTO Items VALUES
  ('nirahua', 'channel', 'http://127.0.0.1:9/n1.png', 'Nirahua Hit', 'निरहुआ हिट', 'videoN1', 'chhath', 1, 0, 1),
  ('nirahua', 'channel', 'http://127.0.0.1:9/n2.png', 'Nirahua''s Best', 'निरहुआ बेस्ट', 'videoN2', 'wedding', 1, 0, 2),
  ('nirahua', 'channel', 'http://127.0.0.1:9/n3.png', 'Withdrawn Song', 'हटाया', 'videoN3', 'chhath', 0, 1, 3);

CREATE TABLE LiveItem(image VARCHAR, link VARCHAR, Title VARCHAR, type VARCHAR, enable INT, "order" INT);
INSERT INTO LiveItem VALUES
  ('http://127.0.0.1:9/tv1.png', 'http://127.0.0.1:9/live/news.m3u8', 'News Live', 'tv', 1, 2),
  ('http://127.0.0.1:9/tv2.png', 'http://127.0.0.1:9/live/music.mp4', 'Music TV', 'tv', 1, 1),
  ('http://127.0.0.1:9/radio.png', 'http://127.0.0.1:9/live/radio.mp3', 'Radio', 'radio', 1, 3),
  ('http://127.0.0.1:9/off.png', 'http://127.0.0.1:9/live/off.m3u8', 'Off Air', 'tv', 0, 4);

CREATE TABLE Games(banner310512 VARCHAR, gameLink VARCHAR, gameName VARCHAR, bottomBanner VARCHAR, enable INT, "order" INT);
-- 55 enabled games (two pages) and one disabled.
INSERT INTO Games SELECT 'http://127.0.0.1:9/game' || X || '.png', 'https://games.example/play/' || X, 'Game ' || X,
  'http://127.0.0.1:9/bottom' || X || '.png', 1, X FROM SYSTEM_RANGE(1, 55);
INSERT INTO Games VALUES ('http://127.0.0.1:9/g0.png', 'https://games.example/play/0', 'Retired Game', '', 0, 0);
