-- The bundled offline database of the sh guide (city 2, Shanghai): the tables as the ORMLite
-- entities in vo map them (a foreign field is the column <field>_id), with a little made-up data.
PRAGMA user_version = 1;
BEGIN TRANSACTION;

CREATE TABLE city (id INTEGER PRIMARY KEY, name VARCHAR, eName VARCHAR, countryName VARCHAR, hotelCount INTEGER, sightCount INTEGER, lineCount INTEGER);
CREATE TABLE intro (id INTEGER PRIMARY KEY, title VARCHAR, content VARCHAR, city_id INTEGER);
CREATE TABLE rate (id INTEGER PRIMARY KEY, veryGood INTEGER DEFAULT 0, good INTEGER DEFAULT 0, general INTEGER DEFAULT 0, poor INTEGER DEFAULT 0, veryPoor INTEGER DEFAULT 0);
CREATE TABLE hotel (id INTEGER PRIMARY KEY, name VARCHAR, address VARCHAR, telephone VARCHAR, website VARCHAR, "order" INTEGER, intro VARCHAR, rate_id INTEGER, channel VARCHAR, fakePrice INTEGER DEFAULT 0, maxPrice REAL DEFAULT 0, minPrice REAL DEFAULT 0, star INTEGER, truephone VARCHAR);
CREATE TABLE merchant (id INTEGER PRIMARY KEY, name VARCHAR, address VARCHAR, telephone VARCHAR, website VARCHAR, "order" INTEGER, intro VARCHAR, rate_id INTEGER, price INTEGER, reason VARCHAR, truephone VARCHAR);
CREATE TABLE sight (id INTEGER PRIMARY KEY, name VARCHAR, address VARCHAR, telephone VARCHAR, website VARCHAR, "order" INTEGER, intro VARCHAR, rate_id INTEGER);
CREATE TABLE line (id INTEGER PRIMARY KEY, name VARCHAR, address VARCHAR, telephone VARCHAR, website VARCHAR, "order" INTEGER, intro VARCHAR, rate_id INTEGER);
CREATE TABLE spot (id INTEGER PRIMARY KEY, name VARCHAR, intro VARCHAR, gLat REAL DEFAULT 0, gLon REAL DEFAULT 0, lat REAL DEFAULT 0, lon REAL DEFAULT 0, status INTEGER DEFAULT 0, line_id INTEGER);
CREATE TABLE sideline (id INTEGER PRIMARY KEY, gLatX REAL, gLonX REAL, gLatY REAL, gLonY REAL, latX REAL, lonX REAL, latY REAL, lonY REAL, line_id INTEGER);
CREATE TABLE comment (id INTEGER PRIMARY KEY, title VARCHAR, content VARCHAR, wDate VARCHAR, score REAL DEFAULT 0, hotel_id INTEGER, sight_id INTEGER);
CREATE TABLE category (id INTEGER PRIMARY KEY, type VARCHAR);
CREATE TABLE facility (id INTEGER PRIMARY KEY, type VARCHAR);
CREATE TABLE flavor (id INTEGER PRIMARY KEY, type VARCHAR);
CREATE TABLE theme (id INTEGER PRIMARY KEY, type VARCHAR);
CREATE TABLE hotelcategory (id INTEGER PRIMARY KEY AUTOINCREMENT, hotel_id INTEGER, category_id INTEGER);
CREATE TABLE hotelfacility (id INTEGER PRIMARY KEY AUTOINCREMENT, hotel_id INTEGER, facility_id INTEGER);
CREATE TABLE sighttheme (id INTEGER PRIMARY KEY AUTOINCREMENT, sight_id INTEGER, theme_id INTEGER);
CREATE TABLE merchantflavor (id INTEGER PRIMARY KEY AUTOINCREMENT, merchant_id INTEGER, flavors_id INTEGER);
CREATE TABLE sourceindex (indexId INTEGER PRIMARY KEY, id INTEGER, name VARCHAR, eName VARCHAR, tableName VARCHAR, "order" INTEGER DEFAULT 0, gLat REAL DEFAULT 0, gLon REAL DEFAULT 0, lat REAL DEFAULT 0, lon REAL DEFAULT 0, score REAL DEFAULT 0, commentCount INTEGER DEFAULT 0, typeNames VARCHAR, facilities VARCHAR, star INTEGER, currency VARCHAR, minPrice REAL DEFAULT 0, maxPrice REAL DEFAULT 0, price REAL DEFAULT 0, fakePrice INTEGER DEFAULT 0, duration VARCHAR, saved INTEGER DEFAULT 0, viewed INTEGER DEFAULT 0, viewTime VARCHAR);
CREATE INDEX sourceindex_tableName ON sourceindex (tableName);
CREATE INDEX comment_hotel ON comment (hotel_id);
CREATE INDEX comment_sight ON comment (sight_id);

INSERT INTO city (id, name, eName, countryName, hotelCount, sightCount, lineCount) VALUES (2, '上海', 'Shanghai', '中国', 5, 5, 2);

INSERT INTO intro (id, title, content, city_id) VALUES (200013001, '城市概况', '<p>上海位于长江入海口，黄浦江穿城而过，是中国最大的城市之一。</p><p>浦西有外滩和老城厢，浦东有陆家嘴的高楼群。</p>', 2);
INSERT INTO intro (id, title, content, city_id) VALUES (200013002, '历史沿革', '<p>上海原是江边的渔村和县城，开埠后迅速发展为通商大港，留下了外滩的大量老建筑。</p>', 2);
INSERT INTO intro (id, title, content, city_id) VALUES (200013003, '交通指南', '<p>市区地铁线路密集，人民广场是主要换乘站；过江可坐地铁、隧道车或轮渡。</p>', 2);
INSERT INTO intro (id, title, content, city_id) VALUES (200013004, '气候与旅行时间', '<p>四季分明，夏季湿热，冬季阴冷；春秋两季最适合出游。</p>', 2);

INSERT INTO category (id, type) VALUES (200007001, '豪华型');
INSERT INTO category (id, type) VALUES (200007002, '高档型');
INSERT INTO category (id, type) VALUES (200007003, '舒适型');
INSERT INTO category (id, type) VALUES (200007004, '经济型');

INSERT INTO facility (id, type) VALUES (200008001, '免费高速上网');
INSERT INTO facility (id, type) VALUES (200008002, '游泳池');
INSERT INTO facility (id, type) VALUES (200008003, '健身中心');
INSERT INTO facility (id, type) VALUES (200008004, '商务中心');
INSERT INTO facility (id, type) VALUES (200008005, '餐厅');
INSERT INTO facility (id, type) VALUES (200008006, '免费停车');
INSERT INTO facility (id, type) VALUES (200008007, '会议室');
INSERT INTO facility (id, type) VALUES (200008008, 'Wifi');
INSERT INTO facility (id, type) VALUES (200008009, 'SPA');
INSERT INTO facility (id, type) VALUES (200008010, '免费早餐');

INSERT INTO flavor (id, type) VALUES (200009001, '本帮菜');
INSERT INTO flavor (id, type) VALUES (200009002, '川菜');
INSERT INTO flavor (id, type) VALUES (200009003, '粤菜');
INSERT INTO flavor (id, type) VALUES (200009004, '西餐');

INSERT INTO theme (id, type) VALUES (200010001, '历史古迹');
INSERT INTO theme (id, type) VALUES (200010002, '城市风光');
INSERT INTO theme (id, type) VALUES (200010003, '园林');
INSERT INTO theme (id, type) VALUES (200010004, '博物馆');

INSERT INTO rate (id, veryGood, good, general, poor, veryPoor) VALUES (200011001, 2, 4, 0, 0, 0);
INSERT INTO rate (id, veryGood, good, general, poor, veryPoor) VALUES (200011002, 0, 2, 1, 0, 0);
INSERT INTO rate (id, veryGood, good, general, poor, veryPoor) VALUES (200011003, 0, 1, 1, 0, 0);
INSERT INTO rate (id, veryGood, good, general, poor, veryPoor) VALUES (200011004, 0, 0, 1, 0, 0);
INSERT INTO rate (id, veryGood, good, general, poor, veryPoor) VALUES (200011005, 0, 0, 0, 0, 0);
INSERT INTO rate (id, veryGood, good, general, poor, veryPoor) VALUES (200011006, 2, 2, 0, 0, 0);
INSERT INTO rate (id, veryGood, good, general, poor, veryPoor) VALUES (200011007, 0, 2, 1, 0, 0);
INSERT INTO rate (id, veryGood, good, general, poor, veryPoor) VALUES (200011008, 0, 1, 1, 0, 0);
INSERT INTO rate (id, veryGood, good, general, poor, veryPoor) VALUES (200011009, 1, 1, 0, 0, 0);
INSERT INTO rate (id, veryGood, good, general, poor, veryPoor) VALUES (200011010, 0, 1, 0, 0, 0);

INSERT INTO hotel (id, name, address, telephone, website, "order", intro, rate_id, channel, fakePrice, maxPrice, minPrice, star, truephone) VALUES (200001001, '外滩江景大酒店', '黄浦区中山东二路 18 号', '021-5550 1001', 'http://www.example.com/bund-riverside', 1, '<p>酒店临江而建，半数客房可以看到黄浦江和陆家嘴的灯光。步行五分钟到外滩，十分钟到豫园。</p>', 200011001, NULL, 0, 2680, 1280, 5, '02155501001');
INSERT INTO hotel (id, name, address, telephone, website, "order", intro, rate_id, channel, fakePrice, maxPrice, minPrice, star, truephone) VALUES (200001002, '人民广场云庭酒店', '黄浦区西藏中路 210 号', '021-5550 1002', 'http://', 2, '<p>位于人民广场东侧，地铁 1、2、8 号线换乘站就在门口，去博物馆和南京路都很近。</p>', 200011002, NULL, 0, 1180, 680, 4, '02155501002');
INSERT INTO hotel (id, name, address, telephone, website, "order", intro, rate_id, channel, fakePrice, maxPrice, minPrice, star, truephone) VALUES (200001003, '静安悦居酒店', '静安区愚园路 66 号', '021-5550 1003', 'http://www.example.com/yueju', 3, '<p>老洋房改建的小酒店，安静，离静安寺步行约八分钟。</p>', 200011003, NULL, 0, 520, 380, 3, '02155501003');
INSERT INTO hotel (id, name, address, telephone, website, "order", intro, rate_id, channel, fakePrice, maxPrice, minPrice, star, truephone) VALUES (200001004, '豫园便捷旅馆', '黄浦区福佑路 120 号', '021-5550 1004', NULL, 4, '<p>经济实惠的小旅馆，出门就是豫园商城。</p>', 200011004, NULL, 0, 199, 199, 2, '02155501004');
INSERT INTO hotel (id, name, address, telephone, website, "order", intro, rate_id, channel, fakePrice, maxPrice, minPrice, star, truephone) VALUES (200001005, '虹桥商旅酒店', '闵行区申虹路 300 号', '021-5550 1005', NULL, 5, NULL, 200011005, NULL, 1, 0, 0, 2, '02155501005');

INSERT INTO merchant (id, name, address, telephone, website, "order", intro, rate_id, price, reason, truephone) VALUES (200002001, '老弄堂本帮菜馆', '黄浦区福州路 88 号', '021-5550 2001', NULL, 1, NULL, NULL, 90, '红烧肉、油爆虾、腌笃鲜', '02155502001');
INSERT INTO merchant (id, name, address, telephone, website, "order", intro, rate_id, price, reason, truephone) VALUES (200002002, '蜀香川菜馆', '静安区南京西路 500 号', '021-5550 2002', NULL, 2, NULL, NULL, 75, '水煮鱼、麻婆豆腐', '02155502002');
INSERT INTO merchant (id, name, address, telephone, website, "order", intro, rate_id, price, reason, truephone) VALUES (200002003, '粤海茶餐厅', '黄浦区河南南路 30 号', '021-5550 2003', NULL, 3, NULL, NULL, 60, NULL, NULL);
INSERT INTO merchant (id, name, address, telephone, website, "order", intro, rate_id, price, reason, truephone) VALUES (200002004, '江畔西餐厅', '浦东新区滨江大道 200 号', '021-5550 2004', NULL, 4, NULL, NULL, 220, '牛排、海鲜意面', '02155502004');

INSERT INTO sight (id, name, address, telephone, website, "order", intro, rate_id) VALUES (200003001, '外滩', '黄浦区中山东一路', NULL, NULL, 1, '<p>黄浦江西岸的一段滨江大道，沿街是一排风格各异的老建筑，夜景尤其有名。</p>', 200011006);
INSERT INTO sight (id, name, address, telephone, website, "order", intro, rate_id) VALUES (200003002, '豫园', '黄浦区安仁街 132 号', NULL, NULL, 2, '<p>江南园林，亭台假山和水池布置精巧，旁边是热闹的老城厢商街。</p>', 200011007);
INSERT INTO sight (id, name, address, telephone, website, "order", intro, rate_id) VALUES (200003003, '东方明珠广播电视塔', '浦东新区世纪大道 1 号', NULL, NULL, 3, '<p>陆家嘴的地标电视塔，观光层可以俯瞰浦江两岸。</p>', 200011008);
INSERT INTO sight (id, name, address, telephone, website, "order", intro, rate_id) VALUES (200003004, '上海博物馆', '黄浦区人民大道 201 号', NULL, NULL, 4, '<p>馆藏青铜器、陶瓷和书画，人民广场南侧，可免费参观。</p>', 200011009);
INSERT INTO sight (id, name, address, telephone, website, "order", intro, rate_id) VALUES (200003005, '静安寺', '静安区南京西路 1686 号', NULL, NULL, 5, '<p>闹市中的古寺，金色屋顶在高楼之间格外醒目。</p>', 200011010);

INSERT INTO line (id, name, address, telephone, website, "order", intro, rate_id) VALUES (200004001, '人民广场到豫园一日游', NULL, NULL, NULL, 1, '从人民广场出发，经南京路步行街到外滩，再沿江南行到豫园，全程步行。', NULL);
INSERT INTO line (id, name, address, telephone, website, "order", intro, rate_id) VALUES (200004002, '浦江两岸半日游', NULL, NULL, NULL, 2, '从外滩坐轮渡过江，登东方明珠，再沿滨江大道散步看浦西。', NULL);

INSERT INTO spot (id, name, intro, gLat, gLon, lat, lon, status, line_id) VALUES (200005001, '上海博物馆', '先看博物馆，建议留两个小时。', 31.2263, 121.4799, 31.2283, 121.4755, 0, 200004001);
INSERT INTO spot (id, name, intro, gLat, gLon, lat, lon, status, line_id) VALUES (200005002, '南京路步行街', '沿步行街向东走到外滩，两旁多老字号商店。', 31.2336, 121.4854, 31.2356, 121.481, 0, 200004001);
INSERT INTO spot (id, name, intro, gLat, gLon, lat, lon, status, line_id) VALUES (200005003, '外滩', '沿江走一段，看对岸陆家嘴。', 31.238, 121.4944, 31.24, 121.49, 0, 200004001);
INSERT INTO spot (id, name, intro, gLat, gLon, lat, lon, status, line_id) VALUES (200005004, '豫园', '游园后在老城厢吃午饭。', 31.2252, 121.4965, 31.2272, 121.4921, 0, 200004001);
INSERT INTO spot (id, name, intro, gLat, gLon, lat, lon, status, line_id) VALUES (200005005, '外滩', '从外滩南段出发。', 31.236, 121.4949, 31.238, 121.4905, 0, 200004002);
INSERT INTO spot (id, name, intro, gLat, gLon, lat, lon, status, line_id) VALUES (200005006, '金陵东路轮渡站', '坐轮渡过江，几分钟就到。', 31.2315, 121.4979, 31.2335, 121.4935, 1, 200004002);
INSERT INTO spot (id, name, intro, gLat, gLon, lat, lon, status, line_id) VALUES (200005007, '东方明珠广播电视塔', '登塔俯瞰两岸。', 31.2377, 121.5042, 31.2397, 121.4998, 0, 200004002);
INSERT INTO spot (id, name, intro, gLat, gLon, lat, lon, status, line_id) VALUES (200005008, '滨江大道', '沿江步行，对岸就是外滩的建筑群。', 31.2395, 121.5014, 31.2415, 121.497, 0, 200004002);

INSERT INTO sideline (id, gLatX, gLonX, gLatY, gLonY, latX, lonX, latY, lonY, line_id) VALUES (200006001, 31.2263, 121.4799, 31.2336, 121.4854, 31.2283, 121.4755, 31.2356, 121.481, 200004001);
INSERT INTO sideline (id, gLatX, gLonX, gLatY, gLonY, latX, lonX, latY, lonY, line_id) VALUES (200006002, 31.2336, 121.4854, 31.238, 121.4944, 31.2356, 121.481, 31.24, 121.49, 200004001);
INSERT INTO sideline (id, gLatX, gLonX, gLatY, gLonY, latX, lonX, latY, lonY, line_id) VALUES (200006003, 31.238, 121.4944, 31.2252, 121.4965, 31.24, 121.49, 31.2272, 121.4921, 200004001);
INSERT INTO sideline (id, gLatX, gLonX, gLatY, gLonY, latX, lonX, latY, lonY, line_id) VALUES (200006004, 31.236, 121.4949, 31.2315, 121.4979, 31.238, 121.4905, 31.2335, 121.4935, 200004002);
INSERT INTO sideline (id, gLatX, gLonX, gLatY, gLonY, latX, lonX, latY, lonY, line_id) VALUES (200006005, 31.2315, 121.4979, 31.2377, 121.5042, 31.2335, 121.4935, 31.2397, 121.4998, 200004002);
INSERT INTO sideline (id, gLatX, gLonX, gLatY, gLonY, latX, lonX, latY, lonY, line_id) VALUES (200006006, 31.2377, 121.5042, 31.2395, 121.5014, 31.2397, 121.4998, 31.2415, 121.497, 200004002);

INSERT INTO comment (id, title, content, wDate, score, hotel_id, sight_id) VALUES (200012001, '江景房值得', '晚上拉开窗帘就是整片夜景，早餐品种也多。', '2012-06-20', 5.0, 200001001, NULL);
INSERT INTO comment (id, title, content, wDate, score, hotel_id, sight_id) VALUES (200012002, '服务周到', '前台帮忙叫车、寄存行李都很快。', '2012-06-02', 5.0, 200001001, NULL);
INSERT INTO comment (id, title, content, wDate, score, hotel_id, sight_id) VALUES (200012003, '位置好', '走到外滩只要几分钟，晚上散步很方便。', '2012-05-28', 4.5, 200001001, NULL);
INSERT INTO comment (id, title, content, wDate, score, hotel_id, sight_id) VALUES (200012004, '泳池不错', '泳池和健身房都很干净，人也不多。', '2012-05-11', 4.5, 200001001, NULL);
INSERT INTO comment (id, title, content, wDate, score, hotel_id, sight_id) VALUES (200012005, '略贵', '房间很好，就是周末价格偏高。', '2012-04-30', 4.0, 200001001, NULL);
INSERT INTO comment (id, title, content, wDate, score, hotel_id, sight_id) VALUES (200012006, '会再来', '第二次入住，依然满意。', '2012-04-02', 4.5, 200001001, NULL);
INSERT INTO comment (id, title, content, wDate, score, hotel_id, sight_id) VALUES (200012007, '交通方便', '出门就是地铁站，去哪儿都方便。', '2012-06-15', 4.5, 200001002, NULL);
INSERT INTO comment (id, title, content, wDate, score, hotel_id, sight_id) VALUES (200012008, '早餐一般', '房间干净，早餐选择少了点。', '2012-05-20', 3.5, 200001002, NULL);
INSERT INTO comment (id, title, content, wDate, score, hotel_id, sight_id) VALUES (200012009, '性价比高', '这个位置这个价格很合适。', '2012-05-03', 4.5, 200001002, NULL);
INSERT INTO comment (id, title, content, wDate, score, hotel_id, sight_id) VALUES (200012010, '安静', '巷子里很安静，睡得好。', '2012-06-08', 4.0, 200001003, NULL);
INSERT INTO comment (id, title, content, wDate, score, hotel_id, sight_id) VALUES (200012011, '房间小', '房间偏小，但很整洁。', '2012-05-16', 3.5, 200001003, NULL);
INSERT INTO comment (id, title, content, wDate, score, hotel_id, sight_id) VALUES (200012012, '便宜方便', '价格便宜，逛豫园很方便，隔音一般。', '2012-06-11', 3.5, 200001004, NULL);
INSERT INTO comment (id, title, content, wDate, score, hotel_id, sight_id) VALUES (200012013, '夜景很美', '晚上灯一亮，两岸都很好看。', '2012-06-21', 5.0, NULL, 200003001);
INSERT INTO comment (id, title, content, wDate, score, hotel_id, sight_id) VALUES (200012014, '人多', '节假日人非常多，注意安全。', '2012-06-01', 4.0, NULL, 200003001);
INSERT INTO comment (id, title, content, wDate, score, hotel_id, sight_id) VALUES (200012015, '必去', '第一次来上海一定要来。', '2012-05-19', 5.0, NULL, 200003001);
INSERT INTO comment (id, title, content, wDate, score, hotel_id, sight_id) VALUES (200012016, '适合散步', '清晨去人少，适合散步拍照。', '2012-05-02', 4.5, NULL, 200003001);
INSERT INTO comment (id, title, content, wDate, score, hotel_id, sight_id) VALUES (200012017, '园子精致', '假山和回廊很有味道。', '2012-06-09', 4.5, NULL, 200003002);
INSERT INTO comment (id, title, content, wDate, score, hotel_id, sight_id) VALUES (200012018, '商业化', '外面的商街比较商业化。', '2012-05-25', 3.5, NULL, 200003002);
INSERT INTO comment (id, title, content, wDate, score, hotel_id, sight_id) VALUES (200012019, '小吃多', '逛完园子可以吃小笼包。', '2012-05-06', 4.5, NULL, 200003002);
INSERT INTO comment (id, title, content, wDate, score, hotel_id, sight_id) VALUES (200012020, '视野好', '天气好时能看很远。', '2012-06-12', 4.5, NULL, 200003003);
INSERT INTO comment (id, title, content, wDate, score, hotel_id, sight_id) VALUES (200012021, '排队久', '排队时间有点长。', '2012-05-14', 3.5, NULL, 200003003);
INSERT INTO comment (id, title, content, wDate, score, hotel_id, sight_id) VALUES (200012022, '藏品丰富', '青铜器馆很值得看。', '2012-06-05', 5.0, NULL, 200003004);
INSERT INTO comment (id, title, content, wDate, score, hotel_id, sight_id) VALUES (200012023, '免费', '免费参观，需要排队领票。', '2012-05-08', 4.0, NULL, 200003004);
INSERT INTO comment (id, title, content, wDate, score, hotel_id, sight_id) VALUES (200012024, '闹中取静', '在商圈中间，进去就安静了。', '2012-06-18', 4.0, NULL, 200003005);

INSERT INTO hotelcategory (hotel_id, category_id) VALUES (200001001, 200007001);
INSERT INTO hotelcategory (hotel_id, category_id) VALUES (200001002, 200007002);
INSERT INTO hotelcategory (hotel_id, category_id) VALUES (200001003, 200007003);
INSERT INTO hotelcategory (hotel_id, category_id) VALUES (200001004, 200007004);
INSERT INTO hotelcategory (hotel_id, category_id) VALUES (200001005, 200007004);

INSERT INTO hotelfacility (hotel_id, facility_id) VALUES (200001001, 200008001);
INSERT INTO hotelfacility (hotel_id, facility_id) VALUES (200001001, 200008002);
INSERT INTO hotelfacility (hotel_id, facility_id) VALUES (200001001, 200008003);
INSERT INTO hotelfacility (hotel_id, facility_id) VALUES (200001001, 200008004);
INSERT INTO hotelfacility (hotel_id, facility_id) VALUES (200001001, 200008005);
INSERT INTO hotelfacility (hotel_id, facility_id) VALUES (200001001, 200008009);
INSERT INTO hotelfacility (hotel_id, facility_id) VALUES (200001001, 200008007);
INSERT INTO hotelfacility (hotel_id, facility_id) VALUES (200001001, 200008008);
INSERT INTO hotelfacility (hotel_id, facility_id) VALUES (200001001, 200008006);
INSERT INTO hotelfacility (hotel_id, facility_id) VALUES (200001002, 200008001);
INSERT INTO hotelfacility (hotel_id, facility_id) VALUES (200001002, 200008003);
INSERT INTO hotelfacility (hotel_id, facility_id) VALUES (200001002, 200008005);
INSERT INTO hotelfacility (hotel_id, facility_id) VALUES (200001002, 200008007);
INSERT INTO hotelfacility (hotel_id, facility_id) VALUES (200001002, 200008010);
INSERT INTO hotelfacility (hotel_id, facility_id) VALUES (200001003, 200008008);
INSERT INTO hotelfacility (hotel_id, facility_id) VALUES (200001003, 200008010);
INSERT INTO hotelfacility (hotel_id, facility_id) VALUES (200001003, 200008005);
INSERT INTO hotelfacility (hotel_id, facility_id) VALUES (200001004, 200008008);
INSERT INTO hotelfacility (hotel_id, facility_id) VALUES (200001004, 200008001);

INSERT INTO sighttheme (sight_id, theme_id) VALUES (200003001, 200010002);
INSERT INTO sighttheme (sight_id, theme_id) VALUES (200003001, 200010001);
INSERT INTO sighttheme (sight_id, theme_id) VALUES (200003002, 200010003);
INSERT INTO sighttheme (sight_id, theme_id) VALUES (200003002, 200010001);
INSERT INTO sighttheme (sight_id, theme_id) VALUES (200003003, 200010002);
INSERT INTO sighttheme (sight_id, theme_id) VALUES (200003004, 200010004);
INSERT INTO sighttheme (sight_id, theme_id) VALUES (200003004, 200010001);
INSERT INTO sighttheme (sight_id, theme_id) VALUES (200003005, 200010001);

INSERT INTO merchantflavor (merchant_id, flavors_id) VALUES (200002001, 200009001);
INSERT INTO merchantflavor (merchant_id, flavors_id) VALUES (200002002, 200009002);
INSERT INTO merchantflavor (merchant_id, flavors_id) VALUES (200002003, 200009003);
INSERT INTO merchantflavor (merchant_id, flavors_id) VALUES (200002003, 200009001);
INSERT INTO merchantflavor (merchant_id, flavors_id) VALUES (200002004, 200009004);

INSERT INTO sourceindex (indexId, id, name, eName, tableName, "order", gLat, gLon, lat, lon, score, commentCount, typeNames, facilities, star, currency, minPrice, maxPrice, price, fakePrice, duration, saved, viewed, viewTime) VALUES (1, 200007001, '豪华型', 'Luxury', 'category', 0, 0, 0, 0, 0, 0, 0, NULL, NULL, NULL, NULL, 0, 0, 0, 0, NULL, 0, 0, NULL);
INSERT INTO sourceindex (indexId, id, name, eName, tableName, "order", gLat, gLon, lat, lon, score, commentCount, typeNames, facilities, star, currency, minPrice, maxPrice, price, fakePrice, duration, saved, viewed, viewTime) VALUES (2, 200007002, '高档型', 'Upscale', 'category', 0, 0, 0, 0, 0, 0, 0, NULL, NULL, NULL, NULL, 0, 0, 0, 0, NULL, 0, 0, NULL);
INSERT INTO sourceindex (indexId, id, name, eName, tableName, "order", gLat, gLon, lat, lon, score, commentCount, typeNames, facilities, star, currency, minPrice, maxPrice, price, fakePrice, duration, saved, viewed, viewTime) VALUES (3, 200007003, '舒适型', 'Comfort', 'category', 0, 0, 0, 0, 0, 0, 0, NULL, NULL, NULL, NULL, 0, 0, 0, 0, NULL, 0, 0, NULL);
INSERT INTO sourceindex (indexId, id, name, eName, tableName, "order", gLat, gLon, lat, lon, score, commentCount, typeNames, facilities, star, currency, minPrice, maxPrice, price, fakePrice, duration, saved, viewed, viewTime) VALUES (4, 200007004, '经济型', 'Budget', 'category', 0, 0, 0, 0, 0, 0, 0, NULL, NULL, NULL, NULL, 0, 0, 0, 0, NULL, 0, 0, NULL);
INSERT INTO sourceindex (indexId, id, name, eName, tableName, "order", gLat, gLon, lat, lon, score, commentCount, typeNames, facilities, star, currency, minPrice, maxPrice, price, fakePrice, duration, saved, viewed, viewTime) VALUES (5, 200008001, '免费高速上网', 'Free broadband', 'facility', 0, 0, 0, 0, 0, 0, 0, NULL, NULL, NULL, NULL, 0, 0, 0, 0, NULL, 0, 0, NULL);
INSERT INTO sourceindex (indexId, id, name, eName, tableName, "order", gLat, gLon, lat, lon, score, commentCount, typeNames, facilities, star, currency, minPrice, maxPrice, price, fakePrice, duration, saved, viewed, viewTime) VALUES (6, 200008002, '游泳池', 'Swimming pool', 'facility', 0, 0, 0, 0, 0, 0, 0, NULL, NULL, NULL, NULL, 0, 0, 0, 0, NULL, 0, 0, NULL);
INSERT INTO sourceindex (indexId, id, name, eName, tableName, "order", gLat, gLon, lat, lon, score, commentCount, typeNames, facilities, star, currency, minPrice, maxPrice, price, fakePrice, duration, saved, viewed, viewTime) VALUES (7, 200008003, '健身中心', 'Fitness centre', 'facility', 0, 0, 0, 0, 0, 0, 0, NULL, NULL, NULL, NULL, 0, 0, 0, 0, NULL, 0, 0, NULL);
INSERT INTO sourceindex (indexId, id, name, eName, tableName, "order", gLat, gLon, lat, lon, score, commentCount, typeNames, facilities, star, currency, minPrice, maxPrice, price, fakePrice, duration, saved, viewed, viewTime) VALUES (8, 200008004, '商务中心', 'Business centre', 'facility', 0, 0, 0, 0, 0, 0, 0, NULL, NULL, NULL, NULL, 0, 0, 0, 0, NULL, 0, 0, NULL);
INSERT INTO sourceindex (indexId, id, name, eName, tableName, "order", gLat, gLon, lat, lon, score, commentCount, typeNames, facilities, star, currency, minPrice, maxPrice, price, fakePrice, duration, saved, viewed, viewTime) VALUES (9, 200008005, '餐厅', 'Restaurant', 'facility', 0, 0, 0, 0, 0, 0, 0, NULL, NULL, NULL, NULL, 0, 0, 0, 0, NULL, 0, 0, NULL);
INSERT INTO sourceindex (indexId, id, name, eName, tableName, "order", gLat, gLon, lat, lon, score, commentCount, typeNames, facilities, star, currency, minPrice, maxPrice, price, fakePrice, duration, saved, viewed, viewTime) VALUES (10, 200008006, '免费停车', 'Free parking', 'facility', 0, 0, 0, 0, 0, 0, 0, NULL, NULL, NULL, NULL, 0, 0, 0, 0, NULL, 0, 0, NULL);
INSERT INTO sourceindex (indexId, id, name, eName, tableName, "order", gLat, gLon, lat, lon, score, commentCount, typeNames, facilities, star, currency, minPrice, maxPrice, price, fakePrice, duration, saved, viewed, viewTime) VALUES (11, 200008007, '会议室', 'Meeting room', 'facility', 0, 0, 0, 0, 0, 0, 0, NULL, NULL, NULL, NULL, 0, 0, 0, 0, NULL, 0, 0, NULL);
INSERT INTO sourceindex (indexId, id, name, eName, tableName, "order", gLat, gLon, lat, lon, score, commentCount, typeNames, facilities, star, currency, minPrice, maxPrice, price, fakePrice, duration, saved, viewed, viewTime) VALUES (12, 200008008, 'Wifi', 'Wifi', 'facility', 0, 0, 0, 0, 0, 0, 0, NULL, NULL, NULL, NULL, 0, 0, 0, 0, NULL, 0, 0, NULL);
INSERT INTO sourceindex (indexId, id, name, eName, tableName, "order", gLat, gLon, lat, lon, score, commentCount, typeNames, facilities, star, currency, minPrice, maxPrice, price, fakePrice, duration, saved, viewed, viewTime) VALUES (13, 200008009, 'SPA', 'SPA', 'facility', 0, 0, 0, 0, 0, 0, 0, NULL, NULL, NULL, NULL, 0, 0, 0, 0, NULL, 0, 0, NULL);
INSERT INTO sourceindex (indexId, id, name, eName, tableName, "order", gLat, gLon, lat, lon, score, commentCount, typeNames, facilities, star, currency, minPrice, maxPrice, price, fakePrice, duration, saved, viewed, viewTime) VALUES (14, 200008010, '免费早餐', 'Free breakfast', 'facility', 0, 0, 0, 0, 0, 0, 0, NULL, NULL, NULL, NULL, 0, 0, 0, 0, NULL, 0, 0, NULL);
INSERT INTO sourceindex (indexId, id, name, eName, tableName, "order", gLat, gLon, lat, lon, score, commentCount, typeNames, facilities, star, currency, minPrice, maxPrice, price, fakePrice, duration, saved, viewed, viewTime) VALUES (15, 200009001, '本帮菜', 'Shanghai cuisine', 'flavor', 0, 0, 0, 0, 0, 0, 0, NULL, NULL, NULL, NULL, 0, 0, 0, 0, NULL, 0, 0, NULL);
INSERT INTO sourceindex (indexId, id, name, eName, tableName, "order", gLat, gLon, lat, lon, score, commentCount, typeNames, facilities, star, currency, minPrice, maxPrice, price, fakePrice, duration, saved, viewed, viewTime) VALUES (16, 200009002, '川菜', 'Sichuan cuisine', 'flavor', 0, 0, 0, 0, 0, 0, 0, NULL, NULL, NULL, NULL, 0, 0, 0, 0, NULL, 0, 0, NULL);
INSERT INTO sourceindex (indexId, id, name, eName, tableName, "order", gLat, gLon, lat, lon, score, commentCount, typeNames, facilities, star, currency, minPrice, maxPrice, price, fakePrice, duration, saved, viewed, viewTime) VALUES (17, 200009003, '粤菜', 'Cantonese cuisine', 'flavor', 0, 0, 0, 0, 0, 0, 0, NULL, NULL, NULL, NULL, 0, 0, 0, 0, NULL, 0, 0, NULL);
INSERT INTO sourceindex (indexId, id, name, eName, tableName, "order", gLat, gLon, lat, lon, score, commentCount, typeNames, facilities, star, currency, minPrice, maxPrice, price, fakePrice, duration, saved, viewed, viewTime) VALUES (18, 200009004, '西餐', 'Western food', 'flavor', 0, 0, 0, 0, 0, 0, 0, NULL, NULL, NULL, NULL, 0, 0, 0, 0, NULL, 0, 0, NULL);
INSERT INTO sourceindex (indexId, id, name, eName, tableName, "order", gLat, gLon, lat, lon, score, commentCount, typeNames, facilities, star, currency, minPrice, maxPrice, price, fakePrice, duration, saved, viewed, viewTime) VALUES (19, 200010001, '历史古迹', 'Historic site', 'theme', 0, 0, 0, 0, 0, 0, 0, NULL, NULL, NULL, NULL, 0, 0, 0, 0, NULL, 0, 0, NULL);
INSERT INTO sourceindex (indexId, id, name, eName, tableName, "order", gLat, gLon, lat, lon, score, commentCount, typeNames, facilities, star, currency, minPrice, maxPrice, price, fakePrice, duration, saved, viewed, viewTime) VALUES (20, 200010002, '城市风光', 'City view', 'theme', 0, 0, 0, 0, 0, 0, 0, NULL, NULL, NULL, NULL, 0, 0, 0, 0, NULL, 0, 0, NULL);
INSERT INTO sourceindex (indexId, id, name, eName, tableName, "order", gLat, gLon, lat, lon, score, commentCount, typeNames, facilities, star, currency, minPrice, maxPrice, price, fakePrice, duration, saved, viewed, viewTime) VALUES (21, 200010003, '园林', 'Garden', 'theme', 0, 0, 0, 0, 0, 0, 0, NULL, NULL, NULL, NULL, 0, 0, 0, 0, NULL, 0, 0, NULL);
INSERT INTO sourceindex (indexId, id, name, eName, tableName, "order", gLat, gLon, lat, lon, score, commentCount, typeNames, facilities, star, currency, minPrice, maxPrice, price, fakePrice, duration, saved, viewed, viewTime) VALUES (22, 200010004, '博物馆', 'Museum', 'theme', 0, 0, 0, 0, 0, 0, 0, NULL, NULL, NULL, NULL, 0, 0, 0, 0, NULL, 0, 0, NULL);
INSERT INTO sourceindex (indexId, id, name, eName, tableName, "order", gLat, gLon, lat, lon, score, commentCount, typeNames, facilities, star, currency, minPrice, maxPrice, price, fakePrice, duration, saved, viewed, viewTime) VALUES (23, 200001001, '外滩江景大酒店', 'Bund Riverside Hotel', 'hotel', 1, 31.2345, 121.4959, 31.2365, 121.4915, 4.6, 6, '豪华型', '免费高速上网,游泳池,健身中心,商务中心,餐厅,SPA,会议室,Wifi,免费停车', 5, '¥', 1280, 2680, 0, 0, NULL, 0, 0, NULL);
INSERT INTO sourceindex (indexId, id, name, eName, tableName, "order", gLat, gLon, lat, lon, score, commentCount, typeNames, facilities, star, currency, minPrice, maxPrice, price, fakePrice, duration, saved, viewed, viewTime) VALUES (24, 200001002, '人民广场云庭酒店', 'Cloud Court Hotel People''s Square', 'hotel', 2, 31.231, 121.4814, 31.233, 121.477, 4.2, 3, '高档型', '免费高速上网,健身中心,餐厅,会议室,免费早餐', 4, '¥', 680, 1180, 0, 0, NULL, 0, 0, NULL);
INSERT INTO sourceindex (indexId, id, name, eName, tableName, "order", gLat, gLon, lat, lon, score, commentCount, typeNames, facilities, star, currency, minPrice, maxPrice, price, fakePrice, duration, saved, viewed, viewTime) VALUES (25, 200001003, '静安悦居酒店', 'Jing''an Yueju Hotel', 'hotel', 3, 31.223, 121.4464, 31.225, 121.442, 3.8, 2, '舒适型', 'Wifi,免费早餐,餐厅', 3, '¥', 380, 520, 0, 0, NULL, 0, 0, NULL);
INSERT INTO sourceindex (indexId, id, name, eName, tableName, "order", gLat, gLon, lat, lon, score, commentCount, typeNames, facilities, star, currency, minPrice, maxPrice, price, fakePrice, duration, saved, viewed, viewTime) VALUES (26, 200001004, '豫园便捷旅馆', 'Yuyuan Easy Inn', 'hotel', 4, 31.227, 121.4949, 31.229, 121.4905, 3.3, 1, '经济型', 'Wifi,免费高速上网', 2, '¥', 199, 199, 0, 0, NULL, 0, 0, NULL);
INSERT INTO sourceindex (indexId, id, name, eName, tableName, "order", gLat, gLon, lat, lon, score, commentCount, typeNames, facilities, star, currency, minPrice, maxPrice, price, fakePrice, duration, saved, viewed, viewTime) VALUES (27, 200001005, '虹桥商旅酒店', 'Hongqiao Business Hotel', 'hotel', 5, 31.194, 121.3314, 31.196, 121.327, 0.0, 0, '经济型', NULL, 2, '¥', 0, 0, 0, 1, NULL, 0, 0, NULL);
INSERT INTO sourceindex (indexId, id, name, eName, tableName, "order", gLat, gLon, lat, lon, score, commentCount, typeNames, facilities, star, currency, minPrice, maxPrice, price, fakePrice, duration, saved, viewed, viewTime) VALUES (28, 200003001, '外滩', 'The Bund', 'sight', 1, 31.238, 121.4944, 31.24, 121.49, 4.7, 4, '城市风光,历史古迹', NULL, NULL, '¥', 0, 0, 0, 0, NULL, 0, 0, NULL);
INSERT INTO sourceindex (indexId, id, name, eName, tableName, "order", gLat, gLon, lat, lon, score, commentCount, typeNames, facilities, star, currency, minPrice, maxPrice, price, fakePrice, duration, saved, viewed, viewTime) VALUES (29, 200003002, '豫园', 'Yu Garden', 'sight', 2, 31.2252, 121.4965, 31.2272, 121.4921, 4.3, 3, '园林,历史古迹', NULL, NULL, '¥', 0, 0, 0, 0, NULL, 0, 0, NULL);
INSERT INTO sourceindex (indexId, id, name, eName, tableName, "order", gLat, gLon, lat, lon, score, commentCount, typeNames, facilities, star, currency, minPrice, maxPrice, price, fakePrice, duration, saved, viewed, viewTime) VALUES (30, 200003003, '东方明珠广播电视塔', 'Oriental Pearl Tower', 'sight', 3, 31.2377, 121.5042, 31.2397, 121.4998, 4.0, 2, '城市风光', NULL, NULL, '¥', 0, 0, 0, 0, NULL, 0, 0, NULL);
INSERT INTO sourceindex (indexId, id, name, eName, tableName, "order", gLat, gLon, lat, lon, score, commentCount, typeNames, facilities, star, currency, minPrice, maxPrice, price, fakePrice, duration, saved, viewed, viewTime) VALUES (31, 200003004, '上海博物馆', 'Shanghai Museum', 'sight', 4, 31.2263, 121.4799, 31.2283, 121.4755, 4.6, 2, '博物馆,历史古迹', NULL, NULL, '¥', 0, 0, 0, 0, NULL, 0, 0, NULL);
INSERT INTO sourceindex (indexId, id, name, eName, tableName, "order", gLat, gLon, lat, lon, score, commentCount, typeNames, facilities, star, currency, minPrice, maxPrice, price, fakePrice, duration, saved, viewed, viewTime) VALUES (32, 200003005, '静安寺', 'Jing''an Temple', 'sight', 5, 31.2215, 121.4497, 31.2235, 121.4453, 4.1, 1, '历史古迹', NULL, NULL, '¥', 0, 0, 0, 0, NULL, 0, 0, NULL);
INSERT INTO sourceindex (indexId, id, name, eName, tableName, "order", gLat, gLon, lat, lon, score, commentCount, typeNames, facilities, star, currency, minPrice, maxPrice, price, fakePrice, duration, saved, viewed, viewTime) VALUES (33, 200002001, '老弄堂本帮菜馆', 'Old Lane Shanghai Kitchen', 'merchant', 1, 31.2325, 121.4904, 31.2345, 121.486, 4.5, 0, '本帮菜', NULL, NULL, '¥', 0, 0, 90, 0, NULL, 0, 0, NULL);
INSERT INTO sourceindex (indexId, id, name, eName, tableName, "order", gLat, gLon, lat, lon, score, commentCount, typeNames, facilities, star, currency, minPrice, maxPrice, price, fakePrice, duration, saved, viewed, viewTime) VALUES (34, 200002002, '蜀香川菜馆', 'Shu Xiang Sichuan Restaurant', 'merchant', 2, 31.226, 121.4544, 31.228, 121.45, 4.0, 0, '川菜', NULL, NULL, '¥', 0, 0, 75, 0, NULL, 0, 0, NULL);
INSERT INTO sourceindex (indexId, id, name, eName, tableName, "order", gLat, gLon, lat, lon, score, commentCount, typeNames, facilities, star, currency, minPrice, maxPrice, price, fakePrice, duration, saved, viewed, viewTime) VALUES (35, 200002003, '粤海茶餐厅', 'Yuehai Cantonese Tea House', 'merchant', 3, 31.228, 121.4914, 31.23, 121.487, 3.5, 0, '粤菜,本帮菜', NULL, NULL, '¥', 0, 0, 60, 0, NULL, 0, 0, NULL);
INSERT INTO sourceindex (indexId, id, name, eName, tableName, "order", gLat, gLon, lat, lon, score, commentCount, typeNames, facilities, star, currency, minPrice, maxPrice, price, fakePrice, duration, saved, viewed, viewTime) VALUES (36, 200002004, '江畔西餐厅', 'Riverside Bistro', 'merchant', 4, 31.238, 121.5064, 31.24, 121.502, 4.0, 0, '西餐', NULL, NULL, '¥', 0, 0, 220, 0, NULL, 0, 0, NULL);
INSERT INTO sourceindex (indexId, id, name, eName, tableName, "order", gLat, gLon, lat, lon, score, commentCount, typeNames, facilities, star, currency, minPrice, maxPrice, price, fakePrice, duration, saved, viewed, viewTime) VALUES (37, 200004001, '人民广场到豫园一日游', 'People''s Square to Yu Garden day walk', 'line', 1, 31.2263, 121.4799, 31.2283, 121.4755, 0, 0, NULL, NULL, NULL, NULL, 0, 0, 0, 0, '约6小时', 0, 0, NULL);
INSERT INTO sourceindex (indexId, id, name, eName, tableName, "order", gLat, gLon, lat, lon, score, commentCount, typeNames, facilities, star, currency, minPrice, maxPrice, price, fakePrice, duration, saved, viewed, viewTime) VALUES (38, 200004002, '浦江两岸半日游', 'Both banks of the Huangpu half-day', 'line', 2, 31.236, 121.4949, 31.238, 121.4905, 0, 0, NULL, NULL, NULL, NULL, 0, 0, 0, 0, '约4小时', 0, 0, NULL);

COMMIT;
