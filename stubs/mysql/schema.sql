-- Stand-in for the sign-up and licence MySQL server, which cannot be had here: a MariaDB server on
-- this machine loads this schema (see README). Nothing here sets status: the licence check refuses.
CREATE DATABASE IF NOT EXISTS school_signup CHARACTER SET utf8mb4 COLLATE utf8mb4_unicode_ci;
CREATE USER IF NOT EXISTS 'school'@'localhost' IDENTIFIED BY 'school';
CREATE USER IF NOT EXISTS 'school'@'127.0.0.1' IDENTIFIED BY 'school';
GRANT ALL PRIVILEGES ON school_signup.* TO 'school'@'localhost';
GRANT ALL PRIVILEGES ON school_signup.* TO 'school'@'127.0.0.1';
USE school_signup;
CREATE TABLE IF NOT EXISTS signupTable (
    schoolName  VARCHAR(255),
    schoolPhone VARCHAR(20) NOT NULL PRIMARY KEY,
    schoolCity  VARCHAR(255),
    signupCount INT DEFAULT 1,
    status      VARCHAR(20)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_unicode_ci;
