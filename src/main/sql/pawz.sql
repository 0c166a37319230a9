-- The tables and columns of the monitoring database that the real-time event report uses.
CREATE TABLE pawzsettings (
    label text PRIMARY KEY,
    value text
);

CREATE TABLE rtevent_results (
    id serial PRIMARY KEY,
    nodename text,
    name text,
    description text,
    type text,
    status text,
    metric text,
    threshold double precision,
    value double precision,
    unit text,
    condition text,
    duration integer,
    eventdate timestamp,
    email_sent integer NOT NULL DEFAULT 0
);

CREATE TABLE rteventmap (
    agentname text PRIMARY KEY,
    displayname text
);

CREATE TABLE rtevent_mailerlist (
    name text,
    send_email integer NOT NULL DEFAULT 0
);

CREATE TABLE rtevent_reportlog (
    report_name text,
    email_sent integer,
    tstamp timestamp
);
