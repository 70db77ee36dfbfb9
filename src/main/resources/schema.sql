CREATE TABLE IF NOT EXISTS `player_holiday_rewards` (
    `player_id` INT PRIMARY KEY
);
CREATE TABLE IF NOT EXISTS `player_first_game` (
    `player_id` INT,
    `server_id` INT,
    `time` TIMESTAMP,
    PRIMARY KEY (`player_id`, `server_id`)
);
CREATE TABLE IF NOT EXISTS `punishments` (
    `id` INT AUTO_INCREMENT PRIMARY KEY
);
CREATE TABLE IF NOT EXISTS `asks` (
    `id` INT AUTO_INCREMENT PRIMARY KEY
);
CREATE TABLE IF NOT EXISTS `bedwars_kits` (
    `id` INT AUTO_INCREMENT PRIMARY KEY,
    `key` VARCHAR(64),
    `price_gold` INT,
    `gui_pos_x` INT,
    `gui_pos_y` INT,
    `gui_icon` VARCHAR(255)
);
CREATE TABLE IF NOT EXISTS `bedwars_kit_upgrades` (
    `kit_id` INT,
    `level` INT,
    `price` INT,
    `items_onstart` TEXT,
    `items_ondeath` TEXT,
    `first_delay` INT,
    `each_death` INT
);
CREATE TABLE IF NOT EXISTS `bedwars_perks` (
    `id` INT AUTO_INCREMENT PRIMARY KEY,
    `key` VARCHAR(64),
    `gui_pos_x` INT,
    `gui_pos_y` INT,
    `icon` VARCHAR(255),
    `price_gold` INT
);
CREATE TABLE IF NOT EXISTS `bedwars_perk_upgrades` (
    `perk_id` INT,
    `level` INT,
    `value` DOUBLE,
    `price` INT
);
CREATE TABLE IF NOT EXISTS `skywars_kits` (
    `id` INT AUTO_INCREMENT PRIMARY KEY,
    `key` VARCHAR(64),
    `price_gold` INT,
    `gui_pos_x` INT,
    `gui_pos_y` INT,
    `gui_icon` VARCHAR(255)
);
CREATE TABLE IF NOT EXISTS `skywars_kit_upgrades` (
    `kit_id` INT,
    `level` INT,
    `price` INT,
    `items` TEXT
);
CREATE TABLE IF NOT EXISTS `skywars_perks` (
    `id` INT AUTO_INCREMENT PRIMARY KEY,
    `key` VARCHAR(64),
    `gui_pos_x` INT,
    `gui_pos_y` INT,
    `icon` VARCHAR(255),
    `price_gold` INT
);
CREATE TABLE IF NOT EXISTS `skywars_perk_upgrades` (
    `perk_id` INT,
    `level` INT,
    `value` VARCHAR(255),
    `price` INT,
    `price_gold` INT
);
CREATE TABLE IF NOT EXISTS `player_bedwars_kits` (
    `player_id` INT,
    `kit_id` INT,
    `level` INT,
    PRIMARY KEY (`player_id`, `kit_id`)
);
CREATE TABLE IF NOT EXISTS `player_bedwars_perks` (
    `player_id` INT,
    `perk_id` INT,
    `level` INT,
    PRIMARY KEY (`player_id`, `perk_id`)
);
CREATE TABLE IF NOT EXISTS `player_bedwars_perk_slots` (
    `player_id` INT,
    `slot` INT,
    `perk_id` INT,
    PRIMARY KEY (`player_id`, `slot`)
);
CREATE TABLE IF NOT EXISTS `player_bedwars_last_kit` (
    `player_id` INT PRIMARY KEY,
    `kit_id` INT
);
CREATE TABLE IF NOT EXISTS `player_skywars_kits` (
    `player_id` INT,
    `kit_id` INT,
    `level` INT,
    PRIMARY KEY (`player_id`, `kit_id`)
);
CREATE TABLE IF NOT EXISTS `player_skywars_perks` (
    `player_id` INT,
    `perk_id` INT,
    `level` INT,
    PRIMARY KEY (`player_id`, `perk_id`)
);
CREATE TABLE IF NOT EXISTS `player_skywars_perk_slots` (
    `player_id` INT,
    `slot` INT,
    `perk_id` INT,
    PRIMARY KEY (`player_id`, `slot`)
);
CREATE TABLE IF NOT EXISTS `player_skywars_last_kit` (
    `player_id` INT PRIMARY KEY,
    `kit_id` INT
);
CREATE TABLE IF NOT EXISTS `bridge_cages` (
    `id` INT AUTO_INCREMENT PRIMARY KEY,
    `cage` VARCHAR(64),
    `gui_icon` VARCHAR(255),
    `gui_pos_x` INT,
    `gui_pos_y` INT,
    `price_coins` INT
);
CREATE TABLE IF NOT EXISTS `player_bridge_cages` (
    `player_id` INT,
    `cage_id` INT,
    `current` INT,
    PRIMARY KEY (`player_id`, `cage_id`)
);
CREATE TABLE IF NOT EXISTS `player_snow` (
    `player_id` INT PRIMARY KEY,
    `enable` BOOLEAN
);
CREATE TABLE IF NOT EXISTS `player_easter` (
    `player_id` INT PRIMARY KEY,
    `data` TEXT
);
