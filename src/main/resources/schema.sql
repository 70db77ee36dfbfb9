CREATE TABLE IF NOT EXISTS `player_holiday_rewards` (
    `player_id` INT PRIMARY KEY
);
