INSERT IGNORE INTO `bridge_cages` (`id`, `cage`, `gui_icon`, `gui_pos_x`, `gui_pos_y`, `price_coins`) VALUES
    (1, 'glass', 'GLASS', 2, 2, 0), (2, 'gold', 'GOLD_INGOT', 4, 2, 50), (3, 'missing', 'STONE', 6, 2, 10);
