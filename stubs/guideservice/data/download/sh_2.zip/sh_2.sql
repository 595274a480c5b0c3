begin transaction;
INSERT INTO comment (id, title, content, wDate, score, hotel_id, sight_id) VALUES (200012025, '出差方便', '离虹桥机场和火车站都近，出差住很方便。', '2012-07-02', 4.0, 200001005, NULL);
UPDATE rate SET good = 1 WHERE id = 200011005;
UPDATE sourceindex SET score = 4.0, commentCount = 1 WHERE id = 200001005;
commit;
