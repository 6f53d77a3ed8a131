-- The tables of every job, in the schema that is first on the search path.

-- Logins that are open now (SybDBConnectionManager's multiplex-login check).
create table db_login (
    connection_name varchar(128) primary key,
    user_name       varchar(64) not null,
    host            varchar(255),
    application     varchar(64),
    login_date      timestamp not null
);

-- The last id handed out under each name (df_id, dt_id).
create table ddbj_id (
    id_name varchar(32) primary key,
    last_id bigint not null
);
insert into ddbj_id (id_name, last_id) values ('df_id', 0), ('dt_id', 0);

create table entry (
    ac_id       bigserial primary key,
    accession   varchar(16) not null,
    last_update timestamp,
    seq_length  integer,
    dist_date   date,
    accessions  varchar(1024)
);
create index entry_accession on entry (accession);

-- An entry's division; an entry has at most one.
create table division (
    ac_id      bigint primary key references entry,
    division   char(3),
    div_status smallint
);

-- Taxonomy: nodes and the names that stand for them.
create table utax_nodes (
    ut_id    bigint primary key,
    division char(3)
);
create table utax_names (
    ut_id    bigint not null references utax_nodes,
    name_txt varchar(255) not null
);
create index utax_names_name on utax_names (name_txt);

-- Organism names that the taxonomy did not know (uu_status 1004 undefined, 1002 fixed).
create table utax_undef (
    uo_id          bigserial primary key,
    uo_name        varchar(255) not null,
    ut_id          bigint not null default 0,
    uu_status      smallint not null,
    processed_date timestamp
);

-- Source features: organism by taxonomy node (ut_id) or by undefined organism (uo_id).
create table source (
    ft_id bigserial primary key,
    ac_id bigint not null references entry,
    ut_id bigint not null default 0,
    uo_id bigint not null default 0
);

-- The history of each entry (PelvafenEngine's given SQL).
create table dataflow (
    ac_id  bigint not null references entry,
    df_id  bigint primary key,
    status smallint not null,
    worker varchar(64),
    m_date timestamp not null,
    dt_id  bigint
);
create table df_detail (
    dt_id  bigint primary key,
    detail bytea
);

-- Submissions and the data that the loader brought in for them (StoreLoadingInfo).
create table submission (
    sb_id      bigserial primary key,
    sub_name   varchar(32) not null unique,
    sb_comment varchar(1024)
);
create table newdata_flow (
    nf_id      bigserial primary key,
    sb_id      bigint not null references submission,
    sub_name   varchar(32) not null,
    accessions varchar(255),
    nf_date    timestamp not null
);
-- A loader's error reports; err_code as in DBStatusResource (load_log, err_code).
create table load_log (
    ll_id       bigserial primary key,
    data_file   varchar(255),
    entry_count integer,
    entry_id    varchar(32),
    cp_email    varchar(128),
    cp_name     varchar(128),
    err_code    smallint,
    report_file varchar(255),
    ll_date     timestamp not null default current_timestamp
);

-- An entry's management record; status and hup_request as in DBStatusResource (manager, ...).
create table manager (
    ac_id       bigint primary key references entry,
    status      smallint not null,
    hold_date   date,
    hup_request smallint
);

-- Accession prefixes and the family of databases that hands each out.
create table ddbj_acc (
    prefix varchar(4) primary key,
    family varchar(16)
);

-- Requests to make accessions (one or a range) secondaries of a primary entry. se_mode 2: done
-- in every run; other modes only when the primary is listed in the run's accession list.
create table sec_entry_manager (
    se_id               bigserial primary key,
    primary_accession   varchar(16) not null,
    secondary_accession varchar(40) not null,
    se_mode             smallint not null default 2,
    create_date         timestamp not null default current_timestamp,
    processed_date      timestamp
);

-- Accessions to withdraw from the public release (sk_type 1: became a secondary entry).
create table suppresskill_list (
    sk_id     bigserial primary key,
    accession varchar(16) not null,
    sk_date   timestamp,
    sk_type   smallint
);

-- An entry's AGP (gzip-compressed lines) and the flat-file CONTIG line made from it.
create table contig (
    ac_id   bigint primary key references entry,
    agp     bytea,
    ff_line text
);

-- DalbeLio: who has an entry in charge.
create table charge (
    ac_id       bigint primary key references entry,
    person      varchar(64) not null,
    charge_date timestamp not null
);
-- DalbeLio: an entry's working flag, set id and contact person.
create table working_flag (
    ac_id      bigint primary key references entry,
    flag       varchar(64) not null,
    worker     varchar(64),
    limit_date date
);
create table set_id (
    ac_id  bigint primary key references entry,
    set_id varchar(64) not null
);
create table contact (
    ac_id bigint primary key references entry,
    name  varchar(128),
    email varchar(128)
);
-- DalbeLio: the ordered lists of texts of each entry, positions from 1.
create table caution_note (ac_id bigint references entry, position integer, text varchar(1024) not null,
    primary key (ac_id, position) deferrable);
create table reference (ac_id bigint references entry, position integer, text varchar(1024) not null,
    primary key (ac_id, position) deferrable);
create table subcon (ac_id bigint references entry, position integer, text varchar(1024) not null,
    primary key (ac_id, position) deferrable);
create table comment (ac_id bigint references entry, position integer, text varchar(1024) not null,
    primary key (ac_id, position) deferrable);
create table keyword (ac_id bigint references entry, position integer, text varchar(1024) not null,
    primary key (ac_id, position) deferrable);
create table dblink (ac_id bigint references entry, position integer, text varchar(1024) not null,
    primary key (ac_id, position) deferrable);
