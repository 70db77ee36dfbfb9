-- Library stand-in: the tables of the maker's library that its stand-in services keep (players, last server,
-- statistics, player log), run by LibsPlugin at start before the configured scripts.
CREATE TABLE IF NOT EXISTS `libs_players` (`id` INT AUTO_INCREMENT PRIMARY KEY, `name` VARCHAR(32) UNIQUE,
    `registered` BIGINT, `seconds_online` BIGINT DEFAULT 0, `prefix` VARCHAR(64));
CREATE TABLE IF NOT EXISTS `libs_last_server` (`player_id` INT PRIMARY KEY, `server_id` INT);
CREATE TABLE IF NOT EXISTS `libs_statistics` (`player_id` INT, `name` VARCHAR(128), `value` INT,
    PRIMARY KEY (`player_id`, `name`));
CREATE TABLE IF NOT EXISTS `libs_player_log` (`player_id` INT, `time` BIGINT, `text` VARCHAR(512));
