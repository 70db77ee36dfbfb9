CREATE TABLE IF NOT EXISTS `player_holiday_rewards` (
    `player_id` INT PRIMARY KEY
);
CREATE TABLE IF NOT EXISTS `player_first_game` (
    `player_id` INT,
    `server_id` INT,
    `time` TIMESTAMP,
    PRIMARY KEY (`player_id`, `server_id`)
);
