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
