INSERT IGNORE INTO `bedwars_kits` (`id`, `key`, `price_gold`, `gui_pos_x`, `gui_pos_y`, `gui_icon`) VALUES
    (1, 'archer', 100, 2, 2, 'BOW'), (2, 'knight', 0, 4, 2, 'STONE_SWORD');
INSERT IGNORE INTO `bedwars_kit_upgrades` (`kit_id`, `level`, `price`, `items_onstart`, `items_ondeath`, `first_delay`, `each_death`) VALUES
    (1, 0, 0, 'items: [BOW 1]', 'items: []', 0, 1),
    (1, 1, 50, 'items: [BOW 1 ARROW_DAMAGE=1]', 'items: [GOLDEN_APPLE 1]', 0, 1),
    (1, 2, 80, 'items: [BOW 1 ARROW_DAMAGE=2]', 'items: [GOLDEN_APPLE 2]', 0, 1),
    (2, 0, 0, 'items: [STONE_SWORD 1]', 'items: []', 0, 1),
    (2, 1, 40, 'items: [IRON_SWORD 1]', 'items: []', 0, 1);
INSERT IGNORE INTO `bedwars_perks` (`id`, `key`, `gui_pos_x`, `gui_pos_y`, `icon`, `price_gold`) VALUES
    (1, 'jump', 4, 2, 'COOKIE', 0), (2, 'speed', 2, 2, 'GOLDEN_APPLE', 200);
INSERT IGNORE INTO `bedwars_perk_upgrades` (`perk_id`, `level`, `value`, `price`) VALUES
    (1, 0, 1.0, 0), (1, 1, 1.5, 10), (2, 0, 1.0, 0), (2, 1, 2.0, 30), (2, 2, 3.0, 60);
INSERT IGNORE INTO `skywars_kits` (`id`, `key`, `price_gold`, `gui_pos_x`, `gui_pos_y`, `gui_icon`) VALUES
    (1, 'archer', 100, 2, 2, 'BOW'), (2, 'knight', 0, 4, 2, 'STONE_SWORD');
INSERT IGNORE INTO `skywars_kit_upgrades` (`kit_id`, `level`, `price`, `items`) VALUES
    (1, 0, 0, 'items: [BOW 1]'), (1, 1, 50, 'items: [BOW 1 ARROW_DAMAGE=1, ENDER_PEARL 1, ENDER_PEARL 1]'),
    (1, 2, 80, 'items: [BOW 1 ARROW_DAMAGE=2, ENDER_PEARL 2, ENDER_PEARL 1]'),
    (2, 0, 0, 'items: [STONE_SWORD 1]'), (2, 1, 40, 'items: [IRON_SWORD 1]');
INSERT IGNORE INTO `skywars_perks` (`id`, `key`, `gui_pos_x`, `gui_pos_y`, `icon`, `price_gold`) VALUES
    (1, 'jump', 4, 2, 'COOKIE', 0), (2, 'speed', 2, 2, 'GOLDEN_APPLE', 200);
INSERT IGNORE INTO `skywars_perk_upgrades` (`perk_id`, `level`, `value`, `price`, `price_gold`) VALUES
    (1, 0, '1', 0, 0), (1, 1, '1.5', 10, 5), (2, 0, '1;2', 0, 0), (2, 1, '2;3', 30, 15), (2, 2, '3;4', 60, 25);
