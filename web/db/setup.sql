-- Database, user and tables of the web service framework. Run as the database administrator:
--   sudo mysql < db/setup.sql
CREATE DATABASE IF NOT EXISTS wsframework;
CREATE USER IF NOT EXISTS 'wsuser'@'localhost' IDENTIFIED BY 'wspass';
GRANT ALL PRIVILEGES ON wsframework.* TO 'wsuser'@'localhost';

USE wsframework;

CREATE TABLE IF NOT EXISTS orders (
	order_id INT AUTO_INCREMENT PRIMARY KEY,
	customer_name VARCHAR(100) NOT NULL,
	amount DECIMAL(10,2),
	status VARCHAR(20),
	is_paid TINYINT(1) DEFAULT 0,
	order_date DATE
);

CREATE TABLE IF NOT EXISTS payment (
	payment_id INT AUTO_INCREMENT PRIMARY KEY,
	order_id INT,
	amount DECIMAL(10,2),
	paid_on DATETIME
);

-- Databases set up before the keys were AUTO_INCREMENT get them too
ALTER TABLE orders MODIFY order_id INT AUTO_INCREMENT;
ALTER TABLE payment MODIFY payment_id INT AUTO_INCREMENT;

CREATE TABLE IF NOT EXISTS employeeissue (
	issue_id INT PRIMARY KEY,
	employee_name VARCHAR(100),
	issue VARCHAR(255),
	reported_on DATE
);

INSERT IGNORE INTO employeeissue VALUES
	(1, 'Asha', 'Laptop does not start', '2026-01-05'),
	(2, 'Ravi', 'No access to the shared drive', '2026-01-06');
