CREATE TABLE IF NOT EXISTS people (
  people_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  people_name VARCHAR(50),
  people_mail VARCHAR(100),
  people_password VARCHAR(32),
  people_mail_check INT NOT NULL DEFAULT 0,
  people_app_id INT
);
CREATE TABLE IF NOT EXISTS people_user (
  pu_people_id INT NOT NULL PRIMARY KEY,
  pu_nickname VARCHAR(100),
  pu_icon VARCHAR(255)
);
CREATE TABLE IF NOT EXISTS people_weixin (
  pw_people_id INT NOT NULL PRIMARY KEY,
  pw_openid VARCHAR(64) NOT NULL UNIQUE
);
