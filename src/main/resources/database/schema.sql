CREATE TABLE code (
    school_name            TEXT,
    school_type            TEXT,
    stage                  TEXT DEFAULT '',
    distribute_seat_check  TEXT DEFAULT 'NO',
    distribute_lagna_check TEXT DEFAULT 'NO'
);

CREATE TABLE signup (
    schoolName     TEXT,
    schoolPhone    TEXT,
    schoolCity     TEXT,
    is_signup      TEXT,
    encrypted_date TEXT,
    hmac           TEXT
);

CREATE TABLE student (
    id           INTEGER PRIMARY KEY AUTOINCREMENT,
    status       TEXT,
    student_id   TEXT,
    student_name TEXT,
    alsaf        TEXT,
    alfasel      TEXT,
    general_path TEXT,
    phone        TEXT,
    seatNum      TEXT DEFAULT '0',
    lagnaID      INTEGER DEFAULT 0
);

CREATE TABLE saf (
    saf_id         INTEGER,
    saf_name       TEXT,
    total_students INTEGER DEFAULT 0
);

CREATE TABLE fasel (
    saf_name   TEXT,
    fasel_name TEXT
);

CREATE TABLE lagna (
    lagna_id       INTEGER,
    lagna_name     TEXT,
    maqr           TEXT,
    saf            TEXT,
    faselStudents  INTEGER,
    lagnaFirstSaf  INTEGER,
    lagnaSecondSaf INTEGER,
    lagnaThirdSaf  INTEGER,
    lagnaFourthSaf INTEGER,
    lagnaStudents  INTEGER
);

CREATE TABLE teacher (
    teacher_name TEXT
);

CREATE TABLE mawad (
    mawad_id   INTEGER,
    mawad_name TEXT
);
