-- Tables of the installation service, keyed by codeinstallation (the id of aep_installations)

CREATE TABLE aep_installations (
    codeinstallation serial PRIMARY KEY,
    identifiant varchar,
    nom varchar,
    typeinstallation integer,
    jobexecutionid integer,
    datemaj timestamp,
    loginmodification varchar,
    datemodification timestamp,
    codecontact integer,
    x double precision,
    y double precision,
    projection integer
);

CREATE TABLE inst_usages (codeinstallation integer, codeusage integer);
CREATE TABLE inst_contributeurs (codeinstallation integer, codecontributeur integer, typecontributeur integer);
CREATE TABLE inst_amenagements (codeinstallation integer, typeamenagement integer, valeur double precision);
CREATE TABLE inst_cartographie (codeinstallation integer, cartesign varchar, commentaire varchar);

CREATE TABLE inst_analyses (
    codeinstallation integer,
    dateanalyse timestamp,
    codeproducteur integer,
    resultat real,
    codeparametre varchar,
    codeunite varchar,
    coderemarque varchar,
    referenceanalyse varchar,
    commentaireanalyse varchar
);

CREATE TABLE lien_stations (
    idstation varchar,
    typestation integer,
    idstationliee varchar,
    typestationliee integer,
    typelien varchar
);

CREATE TABLE inst_forages (
  codeinstallation integer,
  nature integer,
  isolationsuperficielle boolean,
  isolationsuperficielleaverifier boolean,
  nappesnonisolees varchar,
  nappesisolees varchar,
  isolationaverifier boolean,
  commentaireisolation varchar,
  nappeaccompagnement boolean,
  bassinversant varchar,
  debithoraire double precision,
  debitannuel double precision,
  cimentationtubage boolean,
  typepompe integer,
  zrepere double precision,
  commentairerepere varchar,
  codearret integer,
  datearret timestamp,
  datemiseenservice timestamp,
  debithoraireautorise double precision,
  volumeannuelautorise double precision,
  exploitant integer,
  unitegestion varchar,
  unitedistribution varchar,
  modegisement integer,
  profondeur double precision,
  geologiesurface varchar,
  profondeurpompe double precision
);

CREATE TABLE forages_tubages (
  codeinstallation integer,
  numeroordre integer,
  materiau integer,
  diametreinterieur double precision,
  diametreexterieur double precision,
  profondeur double precision,
  commentaire varchar
);

CREATE TABLE forages_lithologies (
  codeinstallation integer,
  numeroordre integer,
  lithologie integer,
  profondeur double precision,
  commentaire varchar
);

CREATE TABLE forages_aquiferes (
  codeinstallation integer,
  numeroordre integer,
  codeaquifere integer
);

CREATE TABLE forages_commentaires (
  codeinstallation integer,
  numeroordre integer,
  profondeur double precision,
  commentaireanalyse varchar
);

CREATE TABLE forages_foration (
  codeinstallation integer,
  numeroordre integer,
  diametre double precision,
  profondeur double precision,
  commentaireanalyse varchar
);

CREATE TABLE evenements_installations (
    codeinstallation integer,
    numero integer,
    dateevenement timestamp,
    ns double precision,
    commentaires varchar,
    heureevenement timestamp,
    codecontact integer,
    codecampagne integer,
    diagnostique varchar,
    dateecheance timestamp,
    loginmaj varchar,
    datemaj timestamp,
    type varchar
);

CREATE TABLE parametres_sieau (
    parametre varchar,
    valeur varchar
);

CREATE TABLE inst_cavites (
  codeinstallation integer,
  nature varchar,
  commentaire varchar
);

CREATE TABLE inst_sites_indus (
  codeinstallation integer,
  nom varchar,
  commentaire varchar
);

CREATE TABLE inst_sols_pollues (
  codeinstallation integer,
  nom varchar,
  commentaire varchar
);

CREATE TABLE inst_obstacles_ecoulement (
  codeinstallation integer,
  typeobstacle varchar,
  commentaire varchar
);

CREATE TABLE inst_activites (
  codeinstallation integer,
  codeactivite varchar,
  libelle varchar
);
