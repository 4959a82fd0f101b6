create table if not exists item (id bigint auto_increment primary key, name varchar(100), price decimal(12,2), created timestamp);
