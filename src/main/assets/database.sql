CREATE TABLE categories (_caid INTEGER PRIMARY KEY, ca_name TEXT NOT NULL);
CREATE TABLE posts (_poid INTEGER PRIMARY KEY, _caid INTEGER NOT NULL REFERENCES categories (_caid), po_name TEXT, po_description TEXT, po_number TEXT, po_html TEXT, po_note TEXT, po_tag TEXT, po_favorite TEXT DEFAULT '0', po_image TEXT);
INSERT INTO categories VALUES (1, 'Kitchen');
INSERT INTO categories VALUES (2, 'Cleaning');
INSERT INTO posts VALUES (1, 1, 'Fresh herbs', 'Keep fresh herbs in a glass of water in the fridge.', '12', '0', 'Change the water every two days.', 'herbs', '0', NULL);
INSERT INTO posts VALUES (2, 1, 'Sharp knives', 'A sharp knife is <b>safer</b> than a dull one. <a href="https://example.com/knives">Learn to sharpen</a>', '7', '1', NULL, 'knives', '1', '');
INSERT INTO posts VALUES (3, 1, NULL, 'Freeze leftover sauce in an ice cube tray for quick meals.', NULL, '0', NULL, NULL, '0', NULL);
INSERT INTO posts VALUES (4, 2, 'Tidy shelves', 'Sort your shelves by how often you use each thing.', '3', '0', NULL, 'shelves', '0', 'shelves.png');
INSERT INTO posts VALUES (5, 2, 'Clean drains', 'Baking soda and hot vinegar free a slow drain.', '5', '0', 'Let it work for ten minutes.', 'drains', '0', NULL);
