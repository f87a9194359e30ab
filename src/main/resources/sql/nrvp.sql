-- nrvp 库表结构
CREATE TABLE nrvp_redundant (
    did VARCHAR(64) PRIMARY KEY,
    software_version VARCHAR(64),
    mein_code VARCHAR(64),
    lon DOUBLE,
    lat DOUBLE
);

CREATE TABLE vehicle_info (
    vehicle_id BIGINT PRIMARY KEY,
    terminal_id BIGINT,
    did VARCHAR(64),
    vin VARCHAR(32),
    mein_code VARCHAR(64)
);

CREATE TABLE mathing_filing (
    id BIGINT PRIMARY KEY,
    did VARCHAR(64),
    mein_code VARCHAR(64)
);
