/*
 * Wraps an SQL query as a DatabaseFile so that its result can be browsed like a table. setCodeSQL
 * keeps the SQL minus lines starting with // and creates a QueryParam for each parameter name
 * found in it. executer picks the connection and, for SELECT statements, records the tables used,
 * either from a ParsedRequete or by parsing the FROM clause; outside HyperFileSQL it also derives
 * the fields and sort from the SQL text. It then substitutes parameter values, through
 * ParsedRequete.genererCodeSQL or by replacing "{name#index}" tokens, and runs the SQL through the
 * HyperFileSQL layer or through the connection's own DatabaseAccess. The sort state set by
 * parseOrderBy feeds getBestRub, getRubSequence and getFrom, raz and release reset or drop that
 * state, and refreshParams recreates the parameters at the end of executer.
 */
package fr.pcsoft.wdjava.database.hf.requete;

import support.annotations.ClassReference;

import fr.pcsoft.wdjava.api.WDAPIHF;
import fr.pcsoft.wdjava.core.NumberParser;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDIndirection;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ApplicationConfig;
import fr.pcsoft.wdjava.core.application.ErrorReporter;
import fr.pcsoft.wdjava.core.application.Platform;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.ressources.messages.WDMessages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.database.DatabaseItem;
import fr.pcsoft.wdjava.core.utils.DebugLog;
import fr.pcsoft.wdjava.core.utils.ParamMap;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.database.hf.DatabaseAccess;
import fr.pcsoft.wdjava.database.hf.DatabaseField;
import fr.pcsoft.wdjava.database.hf.DatabaseFile;
import fr.pcsoft.wdjava.database.hf.FieldInfo;
import fr.pcsoft.wdjava.database.hf.ParamNames;
import fr.pcsoft.wdjava.database.hf.WDHF_Connexion;
import fr.pcsoft.wdjava.database.hf.WDHF_Contexte;
import fr.pcsoft.wdjava.database.hf.WDHF_Manager;
import fr.pcsoft.wdjava.database.hf.requete.parsing.ParsedRequete;
import fr.pcsoft.wdjava.jni.WDJNIException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Classe représentant une requète HYPERFILESQL classique.<br>
 * 
 */
@ClassReference( classRef = WDAPIHF.class )
public class RequeteHF extends DatabaseFile {
	/**
	 * Compiled on first use by the get...Pattern helpers, then shared by all instances.
	 */
	private static Pattern selectRegex;
	private static Pattern orderByRegex;
	private static Pattern limitRegex;
	private static Pattern joinRegex;
	private static Pattern aliasRegex;
	private static Pattern tableFieldRegex;

	/**
	 * Compiled on first use inside computeFieldSize.
	 */
	private static Pattern aggregateRegex;
	private static Pattern aggregateCallRegex;
	private static Pattern subQueryRegex;
	
	/**
	 * Text that prepareQuery puts in place of each sub-query, so the FROM and select-list parsers
	 * skip it instead of reading the sub-query's inner tables and columns.
	 */
	private static final String PLACEHOLDER = "####";
	/**
	 * Has two uses: stripStringLiterals puts it where a quoted literal was, and parseSelectList
	 * stores it in place of a field to mean a computed column with no source field.
	 */
	private static final String EXPRESSION_MARKER = "WD_EXPRESSION";
	
	/**
	 * Statement kinds from getStatementType; resolveMainTable uses them to choose the keyword
	 * before the table name, and only STATEMENT_SELECT triggers prepareQuery and a description
	 * refresh.
	 */
	private static final int STATEMENT_SELECT = 1;
	private static final int STATEMENT_UPDATE = 2;
	private static final int STATEMENT_INSERT = 3;
	private static final int STATEMENT_DELETE = 4;
	private static final int STATEMENT_ALTER = 5;
	private static final int STATEMENT_DROP = 6;
	private static final int STATEMENT_DROP_IF_EXISTS = 7;
	private static final int STATEMENT_CREATE = 8;
	
	
	/**
	 * SQL given to setCodeSQL, minus comment lines; executer restarts from it on each call.
	 */
	private String codeSQLInitial;
	
	/**
	 * SQL sent to the database: codeSQLInitial with parameter values substituted.
	 */
	private String currentSQL;
	/**
	 * currentSQL with quoted literals replaced by EXPRESSION_MARKER, so that words inside strings
	 * do not mislead resolveMainTable or the date-field detection in replaceParamValues.
	 */
	private String sqlWithoutLiterals;
	/**
	 * Parsed form of the query; when set, it supplies table names and aliases and generates the
	 * SQL. setCodeSQL drops it when given SQL other than its original.
	 */
	private ParsedRequete requeteDesc;
	/**
	 * True only after a successful execution; getBestRub checks it through testInitRequete, and
	 * executer checks it to decide whether to parse again.
	 */
	private boolean initialized = false;
	/**
	 * Maps each alias, or the table name itself when there is no alias, to its table name, in FROM
	 * order; keys and values are normalized, with delimiters removed.
	 */
	private java.util.LinkedHashMap<String, String> tableAliases = new java.util.LinkedHashMap<String, String>();
	/**
	 * Set when the last parsed SQL has an ORDER BY; together with fromCalled it decides what
	 * getOrderBy and getRubSequence return.
	 */
	private boolean hasOrderBy = false;
	private boolean hasLimit = false;
	/**
	 * ORDER BY text as found in the SQL, kept in its original case so that adjustOrderBy can find
	 * it and cut it out.
	 */
	private String orderByClause = "";	
	/**
	 * When the debug configuration enables it, buildSql prints the generated SQL.
	 */
	private static final boolean logSql = ApplicationConfig.getBoolean(ApplicationConfig.ConfigKey.DEBUG, "log.sql", false);
	/**
	 * Number of ORDER BY items that resolved to a field; more than one makes getBestRub return a
	 * composite field for HyperFileSQL.
	 */
	private int orderByCount = 0;
	/**
	 * First field named in ORDER BY; getBestRub uses it as the default.
	 */
	private DatabaseField firstOrderRub = null;
	/**
	 * Set by getFrom and cleared by the next getOrderBy, so the query's own ORDER BY is emitted
	 * once after it has been wrapped as a derived table.
	 */
	private boolean fromCalled = false;
	/**
	 * Fields from the first sort field's sequence that ORDER BY did not list; they are appended
	 * after the listed ones.
	 */
	private ArrayList extraOrderNames = new ArrayList();
	/**
	 * Full sort sequence by normalized name: the ORDER BY fields, then extraOrderNames.
	 */
	private java.util.ArrayList rubSequenceNames = new java.util.ArrayList();
	/**
	 * Set by markParamsModified after an execution; cleared by executer and raz.
	 */
	private boolean paramModified = false;
	/**
	 * Parameters by name, in creation order, and null until the first one is created. This order
	 * matters: executer pairs positional arguments with it, and replaceParamValues numbers the
	 * tokens by it.
	 */
	private ParamMap<QueryParam> queryParams = null;
	/**
	 * When true, tokens left without a value raise no error and the parameters cannot be reached
	 * through chercherSousElement.
	 */
	private final boolean allowParams;
	private static Matcher paramErrorMatcher;
	private static Pattern paramRegex;
	private static Pattern fromRegex;

	/**
	 * Renvoie le code SQL ayant servi à initialiser la requête.
	 */
	public final String getCodeSQLInitial() {
		return codeSQLInitial;
	}	
	
	@Override
	public void ajouterRubrique(DatabaseField rub) {
		// Keeps the first field registered under a name, so refreshes that do not clear
		// mapRubriques keep the existing definitions.
		if(this.getRubriqueByName(rub.getNom())==null)
			super.ajouterRubrique(rub);
	}

	@Override
	public boolean annulerDeclaration() {
		// A non-HyperFileSQL query has nothing to cancel in the HyperFileSQL layer, so it reports
		// success; in both cases the parameters are recreated and the state is fully reset.
		boolean ok = isHyperFile() ? annulerDeclarationHF() : true;
		refreshParams();
		raz(true);
		return ok;
	}

	/**
	 * Runs the query through the HyperFileSQL layer. After a successful synchronous run with
	 * updateDescription, it rebuilds the fields from the result description. It returns false when
	 * the query descriptor is -1 or a JNI call fails; failures go to WDHF_Manager.
	 */
	private boolean executeHyperFile( long connection, int recordLoc, boolean updateDescription, WDObjet[] params, WDCallback cb, WDCallback progress) {
		try {
			descripteurHF = getAccesHF().getDescripteurRequete(getNomLogiqueFichier());
			if(descripteurHF!=-1L) {
				boolean ok;
				try {
					// On Android, a query with a .wdr file name has its SQL generated by the
					// HyperFileSQL layer from the positional params. Otherwise currentSQL, which
					// already holds the values, is sent.
					ParsedRequete desc = requeteDesc;
					// Si le nom du fichier .wdr est renseigné
					if(DebugLog.getPlateforme()==Platform.ANDROID
					&& desc!=null
					&& !StringUtils.isEmpty(desc.getNomFichierWDR())) {
						// Génération du code sql directement par HyperFileSQL
						if( cb==null ) {
							// En synchrone
							ok = getAccesHF().executerRequeteWDR(getIdFichierHF(),connection,recordLoc,params);
						} else {
							// En asynchrone : pas de mise à jour de la description
							updateDescription = false;
							if(progress!=null) {
								ok = getAccesHF().executerRequeteWDRAsynchrone(getIdFichierHF(),connection,recordLoc,params,cb,progress);
							} else {
								ok = getAccesHF().executerRequeteWDRAsynchrone(getIdFichierHF(),connection,recordLoc,params,cb,null);
							}
						}				
					} else {
						if( cb==null )
							// En synchrone
							ok = getAccesHF().executerRequeteSQL(getIdFichierHF(),connection,recordLoc,currentSQL);
						else {
							// En asynchrone : pas de mise à jour de la description
							updateDescription = false;
							if(progress!=null) {
								ok = getAccesHF().executerRequeteSQLAsynchrone(getIdFichierHF(),connection,recordLoc,currentSQL,cb,progress);
							} else {
								ok = getAccesHF().executerRequeteSQLAsynchrone(getIdFichierHF(),connection,recordLoc,currentSQL,cb,null);
							}
						}
					}
				} catch (final WDJNIException jniException) {
					WDHF_Manager.traiterExceptionJNI(jniException, getAccesHF());
					ok = false;
				}
				// On failure the HyperFileSQL error goes to traiterErreur; on success with
				// updateDescription the field list is rebuilt.
				if(!ok) {
					WDHF_Manager.traiterErreur(getAccesHF());
				} else if(updateDescription) {
					WDHF_Contexte contexte = WDHF_Contexte.getContexteCourant();
					// The field map is cleared only when this query is registered as an open file
					// in the current context; otherwise new fields are merged, and ajouterRubrique
					// keeps names that already exist.
					if( contexte.getFichierOuvert(getNomLogiqueFichier())!=null ) {
						mapRubriques.clear();					
					}
					FieldInfo[] descr = getAccesHF().getDescriptionRubriques(descripteurHF);
					for(int i=0;i<descr.length;i++) {
						FieldInfo fi = descr[i];
						String table = fi.getNomTable();
						String name = fi.getNomRubrique();
						String alias = fi.getAliasRubrique();
						DatabaseFile hyperFile = WDHF_Contexte.getContexte(true).getFichierTable(table);
						DatabaseField rub = null;
						if(hyperFile!=null)  {
							// A column is looked up in its declared table by alias when it has
							// one, else by name. A non-composite match is duplicated so that the
							// result field inherits the declared properties under the result name.
							String idChamp = StringUtils.isEmpty(alias) ? name : alias;
							DatabaseField declaree = hyperFile.getRubriqueByName(idChamp);
							if(declaree!=null && !declaree.isComposee()) {
								rub = declaree.dupliquer();
								rub.setNom(name);
								rub.setNomFichier(hyperFile.getNomLogiqueFichier());
							}
						}
						// Columns with no declared counterpart, such as expressions, get a bare
						// field sized from the description.
						if(rub==null) {
							rub = new DatabaseField(name, fi.getTailleRubrique());
						}
						// A real alias becomes the column name: name Nom with alias N gives field
						// Nom whose column is N.
						if(!StringUtils.isEmpty(alias) && !name.equalsIgnoreCase(alias)) {
							rub.setNomColonne(alias);						
						}
						rub.setIdentifiant(fi.getIdRubrique());
						ajouterRubrique(rub);
					}
					// Si la requete est triée on applique l'ordre de tri pour la requête sql
					parseOrderBy(currentSQL);
				}
				return ok;
			}
		} catch (final WDJNIException jniException) {
			WDHF_Manager.traiterExceptionJNI(jniException, getAccesHF());
		}
		
		return false;
	}
	
	public boolean executer(String connection, int recordLoc, WDObjet[] params, boolean sansReedition) throws WDException {
		return executer(connection, recordLoc, params, sansReedition, null, null );
	}
	
	/**
	 * Runs the query. sansReedition skips re-parsing after an earlier successful run, and
	 * connection "" means the connection of the main table found in the SQL. params are positional
	 * values that override assigned parameter values. The result is also stored as the initialized
	 * state.
	 */
	public boolean executer(String connection, final int recordLoc, WDObjet[] params, boolean sansReedition, final WDCallback callBack, final WDCallback progress) throws WDException {
		// Each call restarts from the initial SQL, so values substituted by the previous run do
		// not stay in it.
		currentSQL = codeSQLInitial;
		String codeSql = currentSQL;
		// Reads the statement type from codeSQLInitial, which currentSQL now holds.
		int statementType = getStatementType();
		paramModified = false;		
		boolean defaultConnection = connection.equals(""); 
		// Clears the cached best field so that getBestRub recomputes it from the new sort state.
		meilleureRubrique = null;
		boolean executedOk;
		// Si la requete n'a pas été déjà ouverte
		if( !sansReedition 
		|| !initialized) {
			// Si la requète était déjà ouverte
			if( initialized ) {
				// Clears the aliases, sort state and SQL copies of the previous parse before they
				// are rebuilt.
				raz(false);
			}
			// Extraction des constantes entre apostrophes
			sqlWithoutLiterals = stripStringLiterals();
			if(defaultConnection) {
				// Recherche de la table du fichier d'insertion dans la requête
				DatabaseFile fic = resolveMainTable(statementType, null);				
				// With the default connection, the connection is taken from the statement's main
				// table; when resolveMainTable returns null (CREATE or dual), an empty name is
				// set.
				setNomConnexion_Rebond(fic==null?"":fic.getConnexion().getString());
			} else
				setNomConnexion( connection );
			// Analyse de la requete pour y extraire la table concernée, la liste des rubriques, le tri...
			if(statementType == STATEMENT_SELECT)
				prepareQuery( codeSql, recordLoc, params );
		}
		final DatabaseAccess dbAccess = getDBAccess();
		final Map<String, WDObjet> paramsReq;
		// The i-th positional argument wins when it is present and not null; otherwise the value
		// explicitly assigned to the parameter is used. A value that is itself Null becomes a Java
		// null. E.g. parameters a and b with arguments [x] give a=x and b=its assigned value or
		// null.
		if(queryParams!=null && queryParams.size()>0) {
			paramsReq = new java.util.LinkedHashMap<String, WDObjet>(queryParams.size());
			int i=0;
			
			for(QueryParam param : queryParams.values()) {
				WDObjet value = null;
				if( params!=null
				&& i<params.length
				&& params[i] !=null ) {
					value = params[i];
				} else if(param.isValeurAffectee()) {
					value = param.getValeur();
				}
				if( value!=null
				&& value.isValeurNull(true)) {
					value = null;
				}
				paramsReq.put(param.getNomParametre(), value);
				i++;				
			}
		} else {
			paramsReq = null;
		}
		
		final boolean isHyperFile = isHyperFile();
		final ParsedRequete requeteDesc = this.requeteDesc;
		String nomFichierWDR = requeteDesc!=null?requeteDesc.getNomFichierWDR():null;
		final boolean isHyperFileWithWDR = isHyperFile
										&& !StringUtils.isEmpty(nomFichierWDR)
										;
		// Sauf pour une requête .wdr HyperFileSQL sous android, le code SQL est généré ici
		if( !isHyperFileWithWDR
		|| DebugLog.getPlateforme() != Platform.ANDROID ) {
			// A ParsedRequete generates the whole SQL with its values; if it yields nothing, or
			// there is none, the tokens in currentSQL are replaced as text.
			if(requeteDesc!=null) {
				String codeSQL = buildSql(dbAccess, requeteDesc, paramsReq);
				if(!StringUtils.isEmpty(codeSQL)) {
					currentSQL = codeSQL;
				} else {
					if(paramsReq!=null) {
						replaceParamValues(dbAccess, paramsReq);
					}
				}
			} else {
				if(paramsReq!=null)
					replaceParamValues(dbAccess, paramsReq);
			}
		}
		
		final WDHF_Connexion connectionObj = getConnexionFichier("", true, false);
		if(isHyperFile) {
			// Connection id 0 stands for the default connection; the positional params are rebuilt
			// from the map values in parameter order, so the .wdr path receives the resolved
			// values.
			long idCnx = !defaultConnection ? connectionObj.getIdConnexion() : 0L;
			if( paramsReq!=null ) {
				params = paramsReq.values().toArray(new WDObjet[0]);
			} else {
				params = null;
			}
			executedOk = executeHyperFile(idCnx, recordLoc, statementType == STATEMENT_SELECT, params, callBack, progress);
		} else {
			// Other databases run currentSQL through the connection's own access. Afterwards the
			// query is set to not found and out of range, and closed if it is registered as open.
			executedOk = connectionObj.getDBAccess().executerSQL(currentSQL, false);
			if(!executedOk) {
				traiteCodeErreur(connectionObj, getNomLogiqueFichier() );
			}
			
			setHTrouve(false);
			setHEndehors(true);
			if(WDHF_Contexte.getContexteCourant().getFichierOuvert(getNomLogiqueFichier())!=null) {
				fermerFichier();
			}

		}

		// Recreating the parameters drops the values assigned for this run; initialized follows
		// the outcome.
		this.refreshParams();
		initialized = executedOk;
		return executedOk;
	}

	/**
	 * Renvoie vrai si les paramètres ont été modifiés depuis la dernière exécution.
	 */
	public final boolean isModifParamDepuisDerniereExec() {
		return paramModified;
	}
	
	/**
	 * Only an executed query records parameter changes; changes made before the first successful
	 * run are not counted.
	 */
	final void markParamsModified() {
		if( isInit() ) {
			paramModified = true;
		}
	}
	
	/**
	 * Met à jour la description des rubriques à partir du résultat de la requête.
	 */
	public final void updateDescription() {
		// Rebuilds the fields from the HyperFileSQL description of descripteurHF, like
		// executeHyperFile but matching by column name only and without alias handling, then reads
		// the sort again from currentSQL.
		try {
			WDHF_Contexte contexte = WDHF_Contexte.getContexteCourant();
			if( contexte.getFichierOuvert(getNomLogiqueFichier())!=null ) {
				mapRubriques.clear();					
			}

			FieldInfo[] descr = getAccesHF().getDescriptionRubriques(descripteurHF);
			
			for(int i=0;i<descr.length;i++) {
				FieldInfo fi = descr[i];
				
				String table = fi.getNomTable();
				String name = fi.getNomRubrique();
				DatabaseFile hyperFile = WDHF_Contexte.getContexte(true).getFichierTable(table);
				DatabaseField rub = null;
				// Si la rubrique existe dans la table décrite dans le lien physique cela nous
				// permet d'utiliser les propriétés de description déclarées
				if(hyperFile!=null && (rub=hyperFile.getRubriqueByName(name))!=null) {
					rub = rub.dupliquer();
					rub.setNomFichier(hyperFile.getNomLogiqueFichier());
				} else {
					rub = new DatabaseField(name, fi.getTailleRubrique());
				}
				ajouterRubrique(rub);
			}
			if(!StringUtils.isEmpty(currentSQL))
				parseOrderBy(currentSQL);
			

		} catch (final WDJNIException jniException) {
			WDHF_Manager.traiterExceptionJNI(jniException, getAccesHF());
		}
		
	}
	

	/**
	 * Constructeur.
	 * 
	 * @param nomFichier
	 *            Nom du fichier.
	 */
	public RequeteHF(String nomFichier, boolean allowParams) {
		// allowParams stays fixed for the instance's lifetime; no SQL is held until setCodeSQL.
		super(nomFichier);
		requeteDesc = null;
		initialized = false;
		this.allowParams = allowParams;
	}

	/**
	 * The logical name and SQL come from the parsed description, and allowParams is false, so any
	 * token left unreplaced raises an error.
	 */
	public RequeteHF(ParsedRequete desc) {
		this(desc.getNomLogique(), false);
		requeteDesc = desc;
		setCodeSQL(desc.getCodeSQLOriginal());
	}

	@Override
	protected DatabaseFile creerNouvelleInstance(String nomFichier) {
		// Copies the connection, Null support and SQL. The parsed description is shared and set
		// before setCodeSQL, which keeps it because the SQL equals its original and recreates the
		// parameters.
		RequeteHF fichier = new RequeteHF(nomFichier, allowParams);
		fichier.setNomConnexion(nomConnexion);
		fichier.setValeurNullSupportee(valeurNullSupportee);
		String codeSql;
		
		if(this.requeteDesc!=null) {
			fichier.requeteDesc = requeteDesc;
			codeSql = requeteDesc.getCodeSQLOriginal();
		} else {
			codeSql = this.codeSQLInitial;
		}
		fichier.setCodeSQL(codeSql);
		return fichier;
	}

	@Override
	public boolean ouvrirFichier(String nomReel, int midMode) {
		// A query has no physical file to open, so opening only marks it open.
		fichierOuvert = true;
		return true;
	}

	@Override
	public void raz(boolean razComplete) {
		// Besides the base reset, restores the initial SQL and clears all parse and sort state;
		// the null checks cover calls made after release.
		super.raz(razComplete);
		currentSQL = codeSQLInitial;
		sqlWithoutLiterals = null;
		initialized = false;
		hasOrderBy = false;
		hasLimit = false;
		orderByClause = "";
		paramModified = false;
		firstOrderRub = null;
		orderByCount = 0;
		fromCalled = false;
		if (tableAliases != null) {
			tableAliases.clear();
		}
		if (extraOrderNames != null) {
			extraOrderNames.clear();
		}
		if (rubSequenceNames != null) {
			rubSequenceNames.clear();
		}
	}

	@Override
	public String getOrderBy(Object[] tBCle, boolean genererAlias) {
		// When the query has its own ORDER BY, the base clause is returned only once right after
		// getFrom has wrapped the query, and an empty string is returned otherwise.
		if (hasOrderBy) {
			if (fromCalled) {
				fromCalled = false;
				return super.getOrderBy(tBCle, genererAlias);
			} else {
				return "";
			}
		}
		return super.getOrderBy(tBCle, genererAlias);
	}
	
	public void setCodeSQL(String cSQL) {
		// A parsed description that no longer matches the new SQL is dropped, so its tables and
		// SQL generation are not used for different code.
		if(requeteDesc!=null && !requeteDesc.getCodeSQLOriginal().equals(cSQL)) {
			requeteDesc = null;
		}
		// Suppression des lignes de commentaire
		if(cSQL.indexOf("//")>=0) {
			// Only lines whose first non-blank characters are // are dropped, and the rest are
			// joined with CRLF: "SELECT *\n// test\nFROM T" becomes "SELECT *\r\nFROM T", while a
			// // after code on a line stays.
			StringBuilder finale = new StringBuilder(cSQL.length());
			String[] lignes = StringUtils.decouperLignes(cSQL);
			for(int i=0;i<lignes.length;i++) {
				if(lignes[i].trim().startsWith("//"))
					continue;
				if(finale.length()>0) {
					finale.append("\r\n");
				}
				finale.append(lignes[i]);
			}
			codeSQLInitial = finale.toString();
		} else
			codeSQLInitial = cSQL;
		
		if(queryParams!=null)
			queryParams.clear();						
		// Parameters are rebuilt from the names found in the new SQL; createQueryParameter returns
		// the existing one for a repeated name.
		String[] params = ParamNames.extraireNoms(codeSQLInitial);

		if(params.length > 0) {				
			for (String paramName : params) {
				this.createQueryParameter(paramName);
			}
		}
		
	}

	/**
	 * Returns null rather than an empty string when nothing is generated; executer then falls back
	 * to replacing tokens as text.
	 */
	private String buildSql(DatabaseAccess pAcces, ParsedRequete pRequeteDesc, Map<String, WDObjet> pParams ) {
		String codeSQL = null;
		if(pRequeteDesc!=null) {
			codeSQL = pRequeteDesc.genererCodeSQL(pAcces, pParams);
			if(!StringUtils.isEmpty(codeSQL)) {
				if(logSql)
					DebugLog.print(codeSQL);				
			} else {
				codeSQL = null;
			}
		}
		return codeSQL;
	}

	/**
	 * Renvoie vrai si la dernière exécution de la requête a réussi.
	 */
	public final boolean isInit() {
		return initialized;
	}

	/**
	 * With avecDesc and a parsed ORDER BY, the clause is cut out by its recorded positions.
	 * Otherwise orderByClause is searched as text: it is removed when avecDesc is set, or else
	 * extended with the extra sequence fields. SQL that does not contain it is returned unchanged.
	 */
	private String adjustOrderBy(String pCodeSQL, boolean avecDesc, boolean genererAlias) {
		String sql = pCodeSQL;
		ParsedRequete.Requete racine;
		ParsedRequete.OrderBy ORDERBY;
		if(avecDesc
		&& requeteDesc!=null
		&& (racine = requeteDesc.getRacineArbreSQL())!=null
		&& (ORDERBY = (ParsedRequete.OrderBy)racine.getClause(ParsedRequete.OrderBy.class))!=null) {
			sql = sql.substring(0, ORDERBY.getPositionDebut()) + sql.substring(ORDERBY.getPositionFin());				
		} else {
			// On enlève l'order by si necessaire
			int posOrderBy = sql.indexOf(orderByClause);
			if(posOrderBy<0)
				return sql;
			// Sinon on complète le tri avec les rubriques restantes de la séquence de tri
			if(avecDesc){
				sql = sql.substring(0, posOrderBy) + sql.substring(posOrderBy+orderByClause.length());				
			} else {
				// E.g. "ORDER BY Nom" with extra field Prenom becomes "ORDER BY Nom," followed by
				// the SQL name of Prenom.
				boolean updateOrderBy = !this.extraOrderNames.isEmpty();
				if( updateOrderBy ) {
					StringBuffer newOrderBy = new StringBuffer(orderByClause);
					for (Object extraOrderName : this.extraOrderNames) {
						final DatabaseField rubFinale = getRubriqueByName(extraOrderName.toString());
						newOrderBy.append(',');
						newOrderBy.append(rubFinale.getNomSQL(genererAlias));
					} 
					sql = sql.substring(0, posOrderBy) 
						+ newOrderBy.toString()
						+ sql.substring(posOrderBy+orderByClause.length());
				}
			}
		}
		return sql;
	}

	/**
	 * Replaces "{name#index}" tokens in currentSQL, index being the parameter's position in
	 * params; a null value leaves its token in place but still advances the index. A % touching
	 * the token means a LIKE pattern, quoted with the % inside. Numeric values go in bare, and
	 * other values are quoted with apostrophes doubled.
	 */
	private void replaceParamValues(final DatabaseAccess dbAccess, Map<String, WDObjet> params ) {		
		// Remplacement des paramètres par leur valeur
		int ind = 0;
		final Set<String> names = params.keySet();
		for (String paramName : names) {
			WDObjet value = params.get(paramName);
			if( value != null ) {
				String paramValue = value.getString();
				String wlParamName = "{"+paramName+"#"+ind+"}";
				String wlParamNameLike2 = "%{"+paramName+"#"+ind+"}%";
				// E.g. value it's with "%{nom#0}%" in the SQL replaces that whole text with
				// '%it''s%'.
				if(currentSQL.contains(wlParamNameLike2)) {
					wlParamName = wlParamNameLike2;
					paramValue = "'%"+doublerApostrophes(paramValue)+"%'";
				} else {
					String wlParamNameLike = "%{"+paramName+"#"+ind+"}";
					if(currentSQL.contains(wlParamNameLike)) {
						wlParamName = wlParamNameLike;
						paramValue = "'%"+doublerApostrophes(paramValue)+"'";
					} else {
						String wlParamNameLik2e2 = "{"+paramName+"#"+ind+"}%";
						if(currentSQL.contains(wlParamNameLik2e2)) {
							wlParamName = wlParamNameLik2e2;
							paramValue = "'"+doublerApostrophes(paramValue)+"%'";
						} else if( !value.isNumerique() ) {
							// For other databases, a value compared with a date field is formatted
							// by the access layer instead of being quoted.
							if(!isHyperFile()) {
								boolean quoteParam = true;
								wlParamNameLike = StringUtils.echapperRegex(wlParamName, false);
								// Captures the word just before a comparison or BETWEEN that
								// precedes the token, searched in sqlWithoutLiterals so that
								// quoted text is ignored: "WHERE D >= {d#0}" gives D.
								Pattern pro = Pattern.compile( StringUtils.format(".+[\\s|\\(]([^\\s><=]+?)(\\s*(=|>|<|>=|<=|<>|BETWEEN|BETWEEN\\s.*\\sAND\\s)\\s*%1.*)", wlParamNameLike), Pattern.CASE_INSENSITIVE + Pattern.DOTALL);
								Matcher proMatcher = pro.matcher(sqlWithoutLiterals);
								// On détecte la rubrique de type date ?
								if(proMatcher.find() 
								&& proMatcher.groupCount() > 1) {
									String sensDate = proMatcher.group(1);
									if(sensDate!=null) {
										// The captured name is resolved through WDIndirection, and
										// only a date field changes the formatting.
										DatabaseField rubDate = (DatabaseField)WDIndirection.get2(sensDate, 6);
										if(rubDate!=null&&rubDate.isDate()) {
											quoteParam = false;
											paramValue = dbAccess.formaterValeurSQL(rubDate, rubDate.convertirValeur(value), 0);
										}
									}
								}
								if(quoteParam) {
									paramValue = "'"+doublerApostrophes(paramValue)+"'";
								}
							} else if(!currentSQL.contains("ORDER BY "+wlParamName)) {
								// Pas d'apostrophes si le paramètre est utilisé dans la clause order by
								paramValue = "'"+doublerApostrophes(paramValue)+"'";
							}							
						}

					}
				}
				currentSQL = StringUtils.replace(currentSQL, wlParamName, paramValue);
			}
			ind++;
		}
		// On verifie que tous les paramètres sont bien remplacés sinon on renvoie une erreur
		if(!allowParams)
			if((paramErrorMatcher = getParamPattern().matcher(currentSQL)).find()) {
				// Reached when allowParams is false and a token is still present, for instance one
				// whose value was null.
				WDErreurManager.raiseError(WDMessages.getMessage("#ERREUR_HF_PARAM_REQUETE"));
			}
	}

	/**
	 * it's becomes it''s; null stays null.
	 */
	private static String doublerApostrophes(String valeur) {
		return valeur==null ? null : valeur.replace("'", "''");
	}

	private static Pattern getParamPattern() {
		if(paramRegex==null) {
			// Matches a "{name#digits}" token whose name starts with a letter (accented ones
			// included) or an underscore and has at least one character before it.
			paramRegex = Pattern.compile(".+\\{[A-Za-z_àâäèêéëîïôöùûüç][A-Za-z0-9_àâäèêéëîïôöùûüç]*#\\d+\\}.*", Pattern.CASE_INSENSITIVE + Pattern.DOTALL);
		}
		return paramRegex;
	}
	
	/**
	 * Fills tableAliases from the parsed description, or from the FROM clause once sub-queries are
	 * replaced. Outside HyperFileSQL it also opens those tables and derives the fields, sort and
	 * LIMIT flag from the text; for HyperFileSQL, executeHyperFile reads them from the result
	 * description instead.
	 */
	private void prepareQuery(String pCodeSQL, int mode, WDObjet[] tParam) {
		String sql = pCodeSQL;

		WDHF_Contexte contexte = WDHF_Contexte.getContexteCourant();
		if(requeteDesc!=null) {
			// Tables are read by position until the description returns an empty name.
			int position = 0;
			while(true) {
				String nomFichier = requeteDesc.getNomFichier(position);
				if(StringUtils.isEmpty(nomFichier))
					break;
				String alias = requeteDesc.getAliasFichier(position);
				DebugLog.checkNotEmpty(alias, "L'alias du fichier n'a pas été renseigné.");
				nomFichier = StringUtils.normalize(StringUtils.retirerDelimiteurs(nomFichier));
				alias = StringUtils.normalize(StringUtils.retirerDelimiteurs(alias));				
				tableAliases.put(alias, nomFichier);				
				position++;
			}
		} else {
			// On remplace les sous requêtes
			Matcher matcherSubQuery; 
			
			// Each pass replaces the first "( SELECT ...)" that has a blank after the parenthesis
			// with PLACEHOLDER. The text after it is kept as the alias, with AS added unless it
			// starts with AS; it is dropped when StringUtils.indexOfMotCle returns a position. The
			// loop ends when no sub-query is left.
			for(;(matcherSubQuery = getSubQueryPattern().matcher(sql)).find() 
				&& matcherSubQuery.groupCount()>1
				;) {
				String alias = sql.substring(matcherSubQuery.end(1));
				if(!alias.trim().toUpperCase().startsWith("AS")) {
					// Pas besoin d'alias
					if(StringUtils.indexOfMotCle(StringUtils.trimGauche(alias), 0)>=0)
						alias = "";
					else
						alias = " AS "+alias;
				}
				sql = sql.substring(0,matcherSubQuery.start(1))+PLACEHOLDER+alias;				
			}
	
			// On découpe la partie FROM ... WHERE
			parseFromClause(sql);
		}
		
		if(!isHyperFile()) {
			// Ouverture des tables utilisées dans la requête
			Iterator itAlias = tableAliases.values().iterator();
			while(itAlias.hasNext()) {
				Object fileName = itAlias.next();
				DatabaseFile dbFile = contexte.getFichier(fileName.toString());
				dbFile.ouvrirFichier(null, 3);
			}
			
			parseSelectList(sql);
			parseOrderBy(sql);
			// Checked on currentSQL rather than on the sub-query-free text; getFrom strips the
			// ORDER BY only while this stays false.
			hasLimit = hasLimitClause(currentSQL);
		}
		
	}

	/**
	 * Finds the table that the statement works on: the first table of the parsed description, or
	 * else the word after the statement's keyword (UPDATE, INTO, TABLE, EXISTS or FROM) in the
	 * literal-free SQL. An unknown name falls back to the first sub-query, then raises an error
	 * unless the statement is CREATE or the table is dual; in those cases null is returned.
	 */
	private DatabaseFile resolveMainTable(int statementType, String sql) throws WDException {
		if(sql==null)
			sql = sqlWithoutLiterals;
		String nomFichier = requeteDesc!=null ? requeteDesc.getNomFichier(0) : "";
		if(StringUtils.isEmpty(nomFichier)) {
			// Mot clé qui précède le nom de la table
			String motCle;
			switch(statementType) {
				case STATEMENT_UPDATE:
					motCle = "UPDATE";
					break;
				case STATEMENT_INSERT:
					motCle = "INTO";
					break;
				case STATEMENT_ALTER:
				case STATEMENT_DROP:
				case STATEMENT_CREATE:
					motCle = "TABLE";
					break;
				case STATEMENT_DROP_IF_EXISTS:
					motCle = "EXISTS";
					break;
				default:
					motCle = "FROM";
					break;
			}
			StringBuffer nomTable = new StringBuffer();
			// Tableau trié pour la recherche dichotomique
			char[] separateurs = {'\n', '\r', ' ', '(', ')', ',', '[', ']'};
			String sqlMaj = sql.toUpperCase();
			int position = sqlMaj.indexOf(motCle);
			// Le mot clé doit être précédé d'un séparateur
			while(position > 0 && !StringUtils.estSeparateur(sql.charAt(position - 1))) {
				position = sqlMaj.indexOf(motCle, position + 1);
			}
			int length = sql.length();
			// Leading separators are skipped and the name ends at the next one: "INSERT INTO
			// [Client] (Nom)" gives Client.
			for(int i = motCle.length() + position; i < length; i++) {
				char curChar = sql.charAt(i);
				if(Arrays.binarySearch(separateurs, curChar) >= 0) {
					if(nomTable.length() != 0)
						break;
				} else {
					nomTable.append(curChar);
				}
			}
			nomFichier = nomTable.toString();
		}
		String nom = nomFichier.trim();
		DatabaseFile fichier = WDHF_Contexte.getContexteCourant().rechercherFichier(nom, false);
		if(fichier==null) {
			// Recherche dans la sous-requête
			Matcher matcherSubQuery = getSubQueryPattern().matcher(sql);
			// Recursion is stopped when the sub-query match covers the whole string.
			if(matcherSubQuery.find() && matcherSubQuery.groupCount() > 1 && !sql.equals(matcherSubQuery.group(1))) {
				fichier = resolveMainTable(STATEMENT_SELECT, matcherSubQuery.group(1));
				if(fichier!=null)
					return fichier;
			}
			if(statementType != STATEMENT_CREATE && !nom.equalsIgnoreCase("dual")) {
				WDErreurManager.raiseError(WDMessages.getMessage("#ERREUR_HF_FICHIER_INCONNU", nom));
			}
		}
		return fichier;
	}

	/**
	 * Needs an executed query. Picks, in this order: the cached field, the first ORDER BY field
	 * from the parsed description or from parseOrderBy, a composite field for a multi-column
	 * HyperFileSQL sort, or else the field with the highest priority (the first one on ties). The
	 * choice stays cached until the next executer.
	 */
	@Override
	public DatabaseField getBestRub() {
		// La requête est initialisée ? 
		testInitRequete();
		DatabaseField rubrique = meilleureRubrique; 
		if(rubrique!=null)
			return rubrique;
		
		if(this.mapRubriques.size()==0) {
			WDErreurManager.raiseError( WDMessages.getMessage("#ERREUR_HF_FICHIER_SANS_RUBRIQUE", this.getNomLogiqueFichier()) );
		}

		ParsedRequete.OrderBy ORDERBY = null; 
		ParsedRequete.Requete RACINE;
		
		DatabaseField rubPrimaire = null;
		if(requeteDesc!=null
		&& (RACINE=requeteDesc.getRacineArbreSQL())!=null){
			if((ORDERBY=(ParsedRequete.OrderBy)RACINE.getClause(ParsedRequete.OrderBy.class))!=null) {
				String nomRub = ORDERBY.getNomOuAliasPremierFichier();
				if(!StringUtils.isEmpty(nomRub)) {
					rubPrimaire = getRubriqueByName(nomRub);
				}
			} 
		}
		if(rubPrimaire != null) {
			rubrique = rubPrimaire;
			firstOrderRub = rubPrimaire;
		} else
			rubrique = firstOrderRub;
					
		if(this.isHyperFile()
		&& (   
			 ( ORDERBY != null && ORDERBY.getNbElement()>1)
		   || ( extraOrderNames != null && orderByCount>1 ) ) ) {
			// Ordre de tri composite
			rubrique = new DatabaseField("__INTERNAL_RUB_ORDER_BY_MULTIPLE__");
			rubrique.setIdentifiant(0L);
			rubrique.setFichier(this);
		}
		
		if(rubrique == null) {			
			Iterator <DatabaseField>rubIterator = mapRubriques.values().iterator();
			while(rubIterator.hasNext()) {
				DatabaseField candidate = rubIterator.next();
				if(rubrique==null
				|| candidate.getPriorite()>rubrique.getPriorite())
					rubrique = candidate;					
			}
		}
		meilleureRubrique = rubrique;
		
		return rubrique;
	}	

	@Override
	public WDObjet getCopieFichier(boolean copieComplete) {
		// Clones the alias map and sort lists, points firstOrderRub at the copy's field of the
		// same name, and gives the copy its own copy of each parameter. The map is sized size/0.75
		// so that all entries fit at a load factor of 0.75: 6 parameters give a capacity of 8.
		RequeteHF copieFichier = (RequeteHF)super.getCopieFichier(copieComplete);
		if(tableAliases!=null) {
			copieFichier.tableAliases = (LinkedHashMap<String, String>)tableAliases.clone();
		}
		if(firstOrderRub!=null) {
			copieFichier.firstOrderRub = copieFichier.getRubriqueByName(firstOrderRub.getNom());
		}
		if(extraOrderNames!=null) {
			copieFichier.extraOrderNames = (ArrayList)extraOrderNames.clone();
		}
		if(rubSequenceNames!=null) {
			copieFichier.rubSequenceNames = (ArrayList)rubSequenceNames.clone();
		}
		if(queryParams!=null) {
			copieFichier.queryParams = new ParamMap<QueryParam>((int)(queryParams.size() / 0.75), 0.75F, queryParams.getMode());
			for(String paramName : queryParams.keySet()) {
				copieFichier.queryParams.put(paramName, (QueryParam)queryParams.get(paramName).copierPour(copieFichier));
			}
		}
		return copieFichier;
	}

	/**
	 * Raises an error unless the last execution succeeded.
	 */
	public void testInitRequete() {
		if( !isInit() ) {
			WDErreurManager.raiseError( WDMessages.getMessage("#ERREUR_HF_REQUETE_NON_INITIALISEE", this.getNomLogiqueFichier() ) );
		}
	}
	
	@Override
	public String getInto() {
		DatabaseFile fichier;
		// Only a query over exactly one table can be used here; the physical name of that table is
		// returned.
		if(tableAliases.size()==0 || tableAliases.size()>1 )
			WDErreurManager.raiseError(WDMessages.getMessage("#OPERATION_NON_SUPPORTEE"));
			
		String fichierName = tableAliases.values().iterator().next().toString();
		fichier = WDHF_Contexte.getContexteCourant().getFichier(fichierName);
		return fichier.getNomPhysiqueFichier(true, null);
	}
	
	@Override
	public String getUpdate() {
		return getInto();
	}

	@Override
	public String getFrom(DatabaseField pRubUtilisee, boolean pAlias) {
		// Marks the query as wrapped, so the next getOrderBy and getRubSequence use its sort.
		// Without LIMIT the ORDER BY is cut from the inner SQL: "SELECT * FROM T ORDER BY A"
		// becomes "(SELECT * FROM T ) AS " followed by the physical name.
		fromCalled = true;
		String codeSQL = currentSQL;
		if(!hasLimit)
			codeSQL = adjustOrderBy(codeSQL, true, true);
		return "(" +codeSQL+") AS "+getNomPhysiqueFichier(false,null);
	}
	
	/**
	 * Runs currentSQL synchronously as it stands, with no parsing or parameter substitution, and
	 * refreshes the description on success; returns false when the query descriptor is -1.
	 */
	public boolean initRequeteHF(long connection, int recordLoc, WDObjet[] params) {
		try {
			descripteurHF = getAccesHF().getDescripteurRequete(getNomLogiqueFichier());
			if(descripteurHF!=-1L) {
				boolean ok;
				try {
					ok = getAccesHF().executerRequeteSQL(getIdFichierHF(),connection, recordLoc, currentSQL);
				} catch (final WDJNIException jniException) {
					WDHF_Manager.traiterExceptionJNI(jniException, getAccesHF());
					ok = false;
				}
				if(!ok) {
					WDHF_Manager.traiterErreur(getAccesHF());
				} else
					updateDescription();
				this.initialized = ok;
				this.refreshParams();
				return ok;
			}
		} catch (final WDJNIException jniException) {
			WDHF_Manager.traiterExceptionJNI(jniException, getAccesHF());
		}
		return false;
	}

	@Override
	public boolean isRequete() {
		return true;
	}

	
	/**
	 * Records each table of the FROM clause in tableAliases. The clause is split on commas, then
	 * on JOIN keywords, and each part after a join is cut where StringUtils.indexOfMotCle reports
	 * a keyword. Unknown tables are reported through ErrorReporter.
	 */
	private void parseFromClause(String pSQL) throws WDException {
		String sqlFromClause = pSQL.trim();
		
		Matcher matcherFrom = getFromPattern().matcher(sqlFromClause);
		if(matcherFrom.find() && matcherFrom.groupCount() > 1) {
			String info = matcherFrom.group(1).trim();
			// A FROM made only of a replaced sub-query has no table to record.
			if( info.equals(PLACEHOLDER) ) {
				return;
			}
			
			String[] tables = info.split(","); 
		
			for(int i=0;i < tables.length;i++) {
				String[] tables2 = getJoinPattern().split(tables[i]);
				
				for(int j=0;j<tables2.length;j++) {
					String nomFichier = tables2[j].trim();
					if(j > 0) {
						int positionOn = StringUtils.indexOfMotCle(nomFichier, 0);
						if(positionOn >= 0)
							nomFichier = nomFichier.substring(0, positionOn);
					}
					
					Matcher matAlias = getAliasPattern().matcher(nomFichier);
					// Form "table AS alias"; a replaced sub-query is skipped.
					if(matAlias.find() && matAlias.groupCount() >= 5 && matAlias.group(4)!=null) {
						String nomTable = StringUtils.retirerDelimiteurs(StringUtils.normalize(matAlias.group(1).trim()));
						if(nomTable.equals(PLACEHOLDER))
							continue;
						String nomAlias = StringUtils.normalize(StringUtils.retirerDelimiteurs(matAlias.group(4).trim()));
						
						DatabaseFile fichier = WDHF_Contexte.getContexteCourant().chercherFichier(nomTable);
						if(fichier==null)
							fichier = WDHF_Contexte.getContexte(true).chercherFichierDecrit(nomTable);
						if(fichier!=null) {
							tableAliases.put(nomAlias, nomTable);
						} else {
							StringBuilder messageErreur = new StringBuilder();
							messageErreur.append(WDMessages.getMessage("#ERREUR_HF_INIT_REQUETE",this.getNomLogiqueFichier()));
							messageErreur.append("\n");
							ErrorReporter.signalerErreur(messageErreur, WDMessages.getMessage("#ERREUR_HF_FICHIER_INCONNU",nomFichier));
						}
						
					} else {
						// Form "table alias" or a bare table: the text after the first space is
						// the alias, otherwise the table name is its own alias; "Client C" maps C
						// to Client.
						String alias = null;
						int posAlias = nomFichier.indexOf(' ');
						if(posAlias > 0) {
							if( nomFichier.length() > (posAlias+1))
								alias = nomFichier.substring(posAlias+1).trim();
							nomFichier = nomFichier.substring(0,posAlias);
						}
						
						String nomTable = StringUtils.normalize(StringUtils.retirerDelimiteurs(nomFichier));
						DatabaseFile fichier = WDHF_Contexte.getContexteCourant().chercherFichier(nomTable);
						if(fichier==null)
							fichier = WDHF_Contexte.getContexte(true).chercherFichierDecrit(nomTable);
						if(fichier!=null) {
							if(alias!=null) {
								alias = StringUtils.normalize(StringUtils.retirerDelimiteurs(alias));
							} else {
								alias = nomTable;
							}
							tableAliases.put(alias,nomTable);						
						} else if(nomTable.equalsIgnoreCase("dual")) {
							// Table spécifique ORACLE juste pour les requetes de type : select 1 from dual
						} else {
							StringBuilder messageErreur = new StringBuilder();
							messageErreur.append(WDMessages.getMessage("#ERREUR_HF_INIT_REQUETE",this.getNomLogiqueFichier()));
							messageErreur.append("\n");
							ErrorReporter.signalerErreur(messageErreur, WDMessages.getMessage("#ERREUR_HF_FICHIER_INCONNU",nomFichier));
						}
							
					}
				}
			}			
		}
	}
	
	private static final Pattern getFromPattern() {
		if(fromRegex==null) {
			// Group 1 is the text after FROM up to the first WHERE, GROUP BY, ORDER BY, LIMIT or
			// similar keyword, or the end. LEFT and RIGHT also end it, so "A LEFT JOIN B" gives
			// only A.
			fromRegex = Pattern.compile(".+?\\s+FROM\\s(.+?)(\\s+(WHERE|GROUP\\s+BY|HAVING|LEFT|RIGHT|UNION|INTERSECT|ORDER\\s+BY|COMPUTE|FOR\\s+BROWSE|OPTION|LIMIT).*|$)", Pattern.CASE_INSENSITIVE + Pattern.DOTALL);
		}
		return fromRegex;
	}

	private static final Pattern getAliasPattern() {
		if(aliasRegex==null) {
			// Group 1 is the text before the first blank followed by AS, and group 4 is what
			// follows: "Nom AS N" gives Nom and N, and without AS group 4 is null.
			aliasRegex = Pattern.compile("(.+?)(\\s+(AS\\s+)+((.+))|$)", Pattern.CASE_INSENSITIVE + Pattern.DOTALL);
		}
		return aliasRegex;
	}

	private static final Pattern getJoinPattern() {
		if(joinRegex==null) {
			// Matches JOIN, optionally preceded by LEFT, RIGHT or FULL and by OUTER or INNER.
			joinRegex = Pattern.compile("(LEFT\\s+|RIGHT\\s+|FULL)?+(OUTER|INNER)?+\\sJOIN", Pattern.CASE_INSENSITIVE + Pattern.DOTALL);
		}
		return joinRegex;	
	}
	
	private static final Pattern getTableFieldPattern() {
		if(tableFieldRegex==null) {
			// Splits at the first dot: "C.Nom" gives group 1 C and group 3 Nom, and "Nom" gives
			// group 1 Nom with group 3 null.
			tableFieldRegex = Pattern.compile("(.+?)(\\.((.+)?)|$)", Pattern.CASE_INSENSITIVE + Pattern.DOTALL);
		}
		return tableFieldRegex;
	}

	private static final Pattern getSubQueryPattern() {
		if(subQueryRegex==null) {
			// Group 1 runs from "(" plus at least one blank and SELECT to the first closing
			// parenthesis that is followed by a blank or the end; group 2 is the text after it.
			subQueryRegex = Pattern.compile("(\\(\\s+?SELECT\\s+.+?\\))(\\s+(AS\\s)?\\s*.+|$)", Pattern.CASE_INSENSITIVE + Pattern.DOTALL);
		}
		return subQueryRegex;
	}
	
	/**
	 * True when some text precedes LIMIT and LIMIT is followed by a blank and a value.
	 */
	private static boolean hasLimitClause(String pSQLClause) {
		boolean hasLimitClause = false;
		Matcher matcherLimit = getLimitPattern().matcher(pSQLClause);
		if(matcherLimit.find() && matcherLimit.groupCount()>1)
			hasLimitClause = true;
		return hasLimitClause;
	}

	private static final Pattern getLimitPattern() {
		if(limitRegex==null) {
			limitRegex = Pattern.compile(".+LIMIT\\s(.+?)(\\s+(COMPUTE|FOR\\s+BROWSE|OPTION|LIMIT|ORDER\\s+BY).*|$)", Pattern.CASE_INSENSITIVE + Pattern.DOTALL);
		}
		return limitRegex;
	}
	
	private static final Pattern getOrderByPattern() {
		if(orderByRegex==null) {
			// The greedy start makes it take the last ORDER BY; group 1 is its list, up to
			// COMPUTE, FOR BROWSE, OPTION, LIMIT or the end.
			orderByRegex = Pattern.compile(".+ORDER\\s+BY\\s(.+?)(\\s+(COMPUTE|FOR\\s+BROWSE|OPTION|LIMIT).*|$)", Pattern.CASE_INSENSITIVE + Pattern.DOTALL);
		}
		return orderByRegex;
	}
	private static final Pattern getSelectPattern() {
		if(selectRegex==null) {
			// Group 4 is the select list after optional ALL or DISTINCT and TOP n [PERCENT], up to
			// the first blank followed by FROM or INTO.
			selectRegex = Pattern.compile("SELECT\\s+(ALL|DISTINCT)?(\\s*TOP\\s+\\d+\\s*(PERCENT)?)?(.+?)\\s+(((FROM|INTO).+))", Pattern.CASE_INSENSITIVE + Pattern.DOTALL);
		}
		return selectRegex;
	}
	
	/**
	 * True when Double.parseDouble accepts the text, such as "1" or "2.5"; parseSelectList treats
	 * such an item as a constant column.
	 */
	private boolean isNumeric(String str) {
		boolean ok = true;
		try {
			Double.parseDouble(str);
		} catch(NumberFormatException nfe) {
			ok = false;
		}
		return ok;
	}
	/**
	 * Adds a field for each item of the select list. Known columns are duplicated from their
	 * table, under the alias when there is one. Numbers, unknown qualifiers and unmatched names
	 * become computed fields sized by computeFieldSize, and "*" adds the fields of each aliased
	 * table.
	 */
	private void parseSelectList(String pSQLClause) throws WDException {
		String sqlSelectClause = pSQLClause.trim();
		
		Matcher matcherSelectList = getSelectPattern().matcher(sqlSelectClause);
		if(matcherSelectList.find() && matcherSelectList.groupCount() > 4) {
			String info = matcherSelectList.group(4).trim();
			// Commas inside parentheses do not split items, so SUM(a,b) stays one item.
			Object[] rubSelected = splitTopLevel( info );
			int iCount = 1;
			for(int i=0;i < rubSelected.length;i++) {
				String nomRub = rubSelected[i].toString().trim();
				Matcher matAlias = getAliasPattern().matcher(nomRub);
				Object rub = null;
				String nomRubAlias = "";
				if(matAlias.find() && matAlias.groupCount() >= 5 && matAlias.group(4)!=null) {
					nomRub = matAlias.group(1).trim();
					nomRubAlias = matAlias.group(4).trim();
				} else if(nomRub.startsWith(PLACEHOLDER)) {
					continue;
				} else {
					nomRubAlias = "";
				}
					
				Matcher matcherTableField = getTableFieldPattern().matcher(nomRub);
				// Un nombre ?
				if(isNumeric(nomRub)) {
					rub = EXPRESSION_MARKER; 
				} else {
					boolean isTableField = matcherTableField.find() & matcherTableField.groupCount() >= 4; 
					// Qualified name "alias.column": when the alias is known but its table has no
					// such column, no field is added.
					if(isTableField && matcherTableField.group(3)!=null) {
						String tableName = matcherTableField.group(1).trim();
						tableName = StringUtils.normalize(StringUtils.retirerDelimiteurs(tableName));
						String fichier = tableAliases.get(tableName);
						if(fichier!=null) {
							final DatabaseFile table = WDHF_Contexte.getContexteCourant().getFichier(fichier);
							nomRub = matcherTableField.group(3).trim();
							rub = table.getRubriqueByName(nomRub);				
							
							if(rub!=null) {
								rub = ((DatabaseField)rub).dupliquer();
								((DatabaseField)rub).setNomFichier(table.getNomLogiqueFichier());
							}
						} else {
							// On génère le nom et taille de la rubrique de façon artificielle
							rub = EXPRESSION_MARKER; 
						}
					} else {
						// Plusieurs tables?
						int nbTables = tableAliases.size();
						
						// Unqualified name: tables are searched in FROM order and the first one
						// holding the column wins.
						Iterator itAlias = tableAliases.values().iterator();
						int tableIndex = 0;
						while(itAlias.hasNext()) {
							String fileName = itAlias.next().toString();
							DatabaseFile fichier = WDHF_Contexte.getContexteCourant().getFichier(fileName);
							if(nomRub.equals("*")) {
								Collection<DatabaseField> rubriques = fichier.getLstRubriques().values();
								for (DatabaseField databaseField : rubriques) {
									databaseField = databaseField.dupliquer();
									databaseField.setNomFichier(fichier.getNomLogiqueFichier());
									ajouterRubrique(databaseField);
								}
							} else if(fichier.getRubriqueByName(nomRub)!=null) {
								rub = fichier.getRubriqueByName(nomRub).dupliquer();
								((DatabaseField)rub).setNomFichier(fichier.getNomLogiqueFichier());
								break;
							} 
							tableIndex++;
						}
						// tableIndex equals nbTables only when no table broke the loop; for "*"
						// the fields are already added.
						if(tableIndex==nbTables) {
							if(nomRub.equals("*"))
								continue;
							else
								rub = EXPRESSION_MARKER; 
						}						
					}
				} 
				
				// A computed field is named by its alias, or by its own text when it has none:
				// "COUNT(*) AS n" gives field n of size 100.
				if(rub != null && rub.equals(EXPRESSION_MARKER)) {
					if(!nomRubAlias.equals("")) {
						rub = new DatabaseField(nomRubAlias,computeFieldSize(nomRub));
					} else { 
						rub = new DatabaseField(nomRub,computeFieldSize(nomRub));
					}
					iCount++;
					ajouterRubrique((DatabaseField)rub);
				} else if(rub instanceof DatabaseField) {
					if(!nomRubAlias.equals("")) {
						((DatabaseField)rub).setNom(nomRubAlias);
					} else {
						((DatabaseField)rub).setNom(nomRub);						
					}
					((DatabaseField)rub).setNomColonne(nomRub);
					ajouterRubrique((DatabaseField)rub);
				}
			}		
						
		} else {
			StringBuilder messageErreur = new StringBuilder();
			messageErreur.append(WDMessages.getMessage("#ERREUR_HF_INIT_REQUETE",this.getNomLogiqueFichier()));
			messageErreur.append("\n");
			ErrorReporter.signalerErreur(messageErreur, WDMessages.getMessage("#ERREUR_HF_CLAUSE_SELECT_INVALIDE"));
		}
		
	}

	/**
	 * Reads the ORDER BY of pCodeSQL into the sort state. Items are resolved by column position,
	 * by name, through a parameter whose value names the column, or by full name; unresolved items
	 * are skipped. It always returns null.
	 */
	private DatabaseField parseOrderBy(String pCodeSQL) throws WDException {		
		this.firstOrderRub = null;
		orderByCount = 0;
		hasOrderBy = false;
		rubSequenceNames.clear();
		this.extraOrderNames.clear();
		// Pour conserver la position des rubriques qui apparaissent dans le order by
		ArrayList rubSequenceTemp = new ArrayList();

		Matcher matcherOrderBy = getOrderByPattern().matcher( pCodeSQL);		
		if( matcherOrderBy.find() && matcherOrderBy.groupCount() > 1 ) {
			hasOrderBy = true;
			String info = matcherOrderBy.group(1);
			// The clause as written, whatever the case of its keywords.
			orderByClause = pCodeSQL.substring(pCodeSQL.toUpperCase().lastIndexOf("ORDER", matcherOrderBy.start(1)), matcherOrderBy.end(1));
			// Items are split on every comma, including commas inside parentheses.
			String[] rubsOrder = info.trim().split(",");
			for(int i=0;i < rubsOrder.length;i++) {
				String nomRub = rubsOrder[i];				
				// The table prefix is dropped and the direction split off: " C.Nom DESC" gives Nom
				// and DESC.
				Matcher matOrder = getTableFieldPattern().matcher(nomRub);
				if(matOrder.find() && matOrder.groupCount() >= 4) {
					nomRub = matOrder.group(1).trim();
					if(matOrder.group(3)!=null)
						nomRub = matOrder.group(3).trim();
					
					String sensTri = "";
					int posDesc = nomRub.indexOf(' ');
					
					if(posDesc > 0) {
						sensTri = nomRub.substring(posDesc).trim();
						nomRub = nomRub.substring(0, posDesc);
					}
					
					DatabaseField rubrique = null;
					if(StringUtils.estNumerique(nomRub)) {
						// Tri par numéro de colonne
						int rubPos = NumberParser.parseInt(nomRub);
						if(rubPos >= 1)
							rubPos--;
						
						Iterator<DatabaseField> itRub = mapRubriques.values().iterator();
						while(itRub.hasNext()) {
							DatabaseField candidate = itRub.next();
							if(rubPos == 0) {
								rubrique = candidate;
								break;
							}
							rubPos--;
						}
					} else {
						rubrique = getRubriqueByName(nomRub);
					}
					
					if(rubrique==null) {
						// A "{name#n}" item is resolved through the parameter's current value, up
						// to its first space: a value of "Nom DESC" sorts on Nom.
						if(this.queryParams!=null && nomRub.startsWith("{") && nomRub.endsWith("}") && nomRub.contains("#")) {
							QueryParam param = getParamByName(nomRub.substring(1, nomRub.indexOf('#')));
							if(param!=null) {
								String nomParam = param.getValeur().getString();
								if(nomParam.indexOf(' ') > 0) {
									nomParam = nomParam.substring(0, nomParam.indexOf(' '));
								}
								rubrique = getRubriqueByName(nomParam);							
							}
						}
						if(rubrique==null) {
							// Order by hors du fichier principal ? 
							java.util.Iterator <DatabaseField>itRubs = this.mapRubriques.values().iterator();
							DatabaseField eachRub = null;
							boolean trouve = false;
							while(!trouve 
							&& itRubs.hasNext()) {
								eachRub = itRubs.next();
								if(StringUtils.compare(eachRub.getNomComplet(false, null), nomRub, 20)==0) {
									rubrique = eachRub;
									trouve = true;
								}
							}
						}
					}
							
					if(rubrique != null) {
						if(sensTri.equalsIgnoreCase("DESC")) {
							rubrique.setTriCroissant(false);
						}
						// La 1ère rubrique
						if(firstOrderRub == null) {
							firstOrderRub = rubrique;
						}
						orderByCount++;
						rubSequenceTemp.add(rubrique.getNom());
						rubSequenceNames.add(StringUtils.normalize(StringUtils.retirerDelimiteurs(rubrique.getNom()))); 						
					}
				}
			}
			// Ajout de la liste des rubriques pour assurer le tri par rubrique primaire
			if(firstOrderRub!=null) {
				// Fields from the first field's base sequence that ORDER BY did not list are added
				// to extraOrderNames and rubSequenceNames, after the listed ones.
				Object[] rubTrieSequence = super.getRubSequence(firstOrderRub);
				 for (int i = 0; i < rubTrieSequence.length; i++) {
					 final DatabaseField rub = (DatabaseField)rubTrieSequence[i];
					 if(!rubSequenceTemp.contains(rub.getNom())) {
						 String nomRub = StringUtils.normalize(StringUtils.retirerDelimiteurs(rub.getNom()));
						 extraOrderNames.add(nomRub);
						 rubSequenceNames.add(nomRub);
					 }
				}				
			}
		}			
		
		return null;
	}
	
	
	/**
	 * Classifies the statement by the leading keyword of the trimmed, upper-cased SQL; anything
	 * not recognised counts as SELECT. DROP TABLE IF EXISTS is tested before DROP TABLE because
	 * the latter pattern would also match it.
	 */
	private int getStatementType() {
		String sql = currentSQL.trim().toUpperCase();
		int type = STATEMENT_SELECT;
		if(sql.startsWith("SELECT")) {
			type = STATEMENT_SELECT;
		} else if(sql.startsWith("INSERT")) {
			type = STATEMENT_INSERT;
		} else if(sql.startsWith("DELETE")) {
			type = STATEMENT_DELETE;
		} else if(sql.startsWith("UPDATE")) {
			type = STATEMENT_UPDATE;
		} else if(sql.matches("(?s)ALTER\\s+TABLE.+")) {
			type = STATEMENT_ALTER;
		} else if(sql.matches("(?s)DROP\\s+TABLE\\s+IF\\s+EXISTS.+")) {
			type = STATEMENT_DROP_IF_EXISTS;
		} else if(sql.matches("(?s)DROP\\s+TABLE.+")) {
			type = STATEMENT_DROP;
		} else if(sql.matches("(?s)CREATE\\s+TABLE.+")) {
			type = STATEMENT_CREATE;
		}
		return type;
	}
	
	/**
	 * Replaces each parameter with a fresh one of the same name and releases the old one, so
	 * earlier values are discarded; putting values under existing keys leaves the key set
	 * unchanged while it is iterated.
	 */
	private final void refreshParams() {
		if(queryParams==null)
			return;
		for (Object paramName : queryParams.keySet()) {
			paramName = paramName.toString();
			QueryParam oldParam = queryParams.get(paramName);
			QueryParam newParam = new QueryParam(oldParam.getNomParametre(), this);
			queryParams.put(paramName.toString(), newParam);
			oldParam.release();
		}						
	}

	/**
	 * Creates the map on first use; a name already present returns its existing parameter, so a
	 * name used twice in the SQL gives one parameter.
	 */
	public final QueryParam createQueryParameter(String paramName) {
		if(queryParams==null)
			queryParams = new ParamMap<QueryParam>(20);
		else if(queryParams.containsKey(paramName))
			return queryParams.get(paramName);
			
		QueryParam param = new QueryParam(paramName, this);
		queryParams.put(paramName, param);
		return param;
	}

	/**
	 * Renvoie vrai si l'un des fichiers utilisés dans la requête supporte la valeur Null.
	 */
	@Override
	public WDBooleen getNullSupporte() {
		// True as soon as one table of the query supports Null; false when no table is recorded.
		boolean isNullSupported = false;
		// On la vérifie sur les fichiers utilisés dans la requête
		Iterator itAlias = tableAliases.values().iterator();
		while(itAlias.hasNext()) {
			String fileName = itAlias.next().toString();
			DatabaseFile fichier = WDHF_Contexte.getContexteCourant().getFichier(fileName);
			if(fichier.getNullSupporte().getBoolean()) {
				isNullSupported = true;	
				break;
			}
		}
		return new WDBooleen(isNullSupported);
	}
	
	@Override
	public WDChaine getNomPhysique() {
		// Uses the base class's physical name rather than the override below.
		return new WDChaine(super.getNomPhysiqueFichier(false, null));
	}
	
	@Override
	public String getNomPhysiqueFichier(boolean sansChemin, final DatabaseAccess pDBAccess) {
		// Built from the logical name only; both arguments are ignored.
		return NumberParser.construireNomPhysique(getNomLogiqueFichier(), null);
	}
	
	@Override
	public WDObjet chercherSousElement(String name) {
		// Parameters are reachable as sub-elements only when allowParams is false, and only after
		// the inherited lookup finds nothing.
		WDObjet element = super.chercherSousElement(name); 
		if(element!=null)
			return element;
		if(!allowParams) {
			element = getParamByName(name);
			if(element!=null)
				return element;		
		}
		return null;
	}
	
	/**
	 * Looks the name up after normalizing it and removing delimiters; returns null when there is
	 * no map or no match.
	 */
	public QueryParam getParamByName(String name) {
		QueryParam queryParam;
		if(queryParams!=null
		&& queryParams.size() > 0
		&& (queryParam = queryParams.get( StringUtils.normalize(StringUtils.retirerDelimiteurs(name)))) != null) {				
			return queryParam;
		}
		return null;
	}
	
	/**
	 * "a, SUM(b,c) AS s" gives "a" and " SUM(b,c) AS s"; items are not trimmed and an empty last
	 * item is dropped.
	 */
	private static <T> Object[] splitTopLevel(String pSQLCode) {
		ArrayList<T> items = new ArrayList<T>();
		StringBuffer item = new StringBuffer();
		int curParentCount = 0;				
		for(int i=0;i < pSQLCode.length(); i++) {
			char curChar = pSQLCode.charAt(i);
			if(curChar == '(') {
				curParentCount++;
			} else if(curChar == ')') {
				curParentCount--;
			} else if(curChar == ',' && curParentCount == 0) {
				items.add( (T)item.toString());
				item = new StringBuffer();
				continue;
			}
			item.append(curChar);
		}
		if(!item.toString().equals(""))
			items.add( (T)item.toString());
		return items.toArray();
	}
	
	/**
	 * Copy of currentSQL with quoted literals removed and each closed one replaced by
	 * EXPRESSION_MARKER; a quote after a backslash or at position 0 neither opens nor closes a
	 * literal. E.g. "WHERE A='x,y'" gives "WHERE A=WD_EXPRESSION".
	 */
	private String stripStringLiterals() {
		StringBuffer cleanSQL = new StringBuffer();
		boolean inConst = false;
		for(int i=0;i < currentSQL.length(); i++) {
			char curChar = currentSQL.charAt(i);
			if(curChar == '\'' && i>0 && currentSQL.charAt(i-1)!='\\') {
				if(inConst) {
					// On signale l'opération 
					cleanSQL.append(EXPRESSION_MARKER);
					inConst=false;
				} else {
					inConst=true;
				}
				continue;
			} else if(inConst) {
				continue;
			} 
			cleanSQL.append(curChar);
		}
		return cleanSQL.toString();
	}
	
	/**
	 * Size of a computed column. MAX or MIN of a column takes that column's size from the first
	 * table holding it, where a prefix before the dot must equal the table's logical name. Any
	 * other aggregate, or a MAX or MIN whose column is not found, gives 100; anything else gives
	 * 2.
	 */
	private int computeFieldSize(final String nomChamp) {
		// si MAX,MIN => on définit la taille de la rubrique par celle de l'expression
		if(aggregateRegex==null) {
			aggregateRegex = Pattern.compile("(MAX|MIN)\\s*\\((.+)\\)", Pattern.CASE_INSENSITIVE + Pattern.DOTALL);
		}
		Matcher matcher = aggregateRegex.matcher(nomChamp.trim());
		if(matcher.find() && matcher.groupCount() > 1) {
			String colName = matcher.group(2);
			String fichierName = null;
			int posPoint = colName.indexOf('.');
			if(posPoint >= 0) {
				fichierName = colName.substring(0,posPoint);
				colName = colName.substring(posPoint+1);
			}
			Iterator itAlias = tableAliases.values().iterator();
			while(itAlias.hasNext()) {
				String fileName = itAlias.next().toString();
				DatabaseFile fichier = WDHF_Contexte.getContexteCourant().getFichier(fileName);
				if( fichier.getRubriqueByName(colName)!=null
				&& (fichierName==null || fichier.getNomLogiqueFichier().equalsIgnoreCase(fichierName))) {
					return fichier.getRubriqueByName(colName).getTaille();
				}
			}			
		}
		// Si on a une fonction d'agrégation => taille de rubrique de 100
		if(aggregateCallRegex==null) {
			aggregateCallRegex = Pattern.compile("(SUM|AVG|COUNT|MAX|MIN)\\s*\\(.*", Pattern.CASE_INSENSITIVE + Pattern.DOTALL);
		}
		if(aggregateCallRegex.matcher(nomChamp.trim()).find())
			return 100;
		return 2;
	}
	
	@Override
	public void release() {
		// Parameters are released before the map is dropped; raz checks these lists for null
		// because they are set to null here.
		super.release();
		codeSQLInitial = null;
		currentSQL = null;
		if(queryParams!=null) {
			for (QueryParam queryParam : queryParams.values()) {
				if(queryParam!=null) {
					queryParam.release();
				}
			}
			queryParams.clear();
			queryParams=null;
		}
		tableAliases = null;
		extraOrderNames = null;						
		rubSequenceNames = null;
		requeteDesc = null;
	}
	
	/**
	 * Ignored, because getNomPhysiqueFichier always derives the physical name from the logical
	 * name.
	 */
	@Override
	public void setNomPhysique(String nomPhysiqueI) {
	}
	
	/**
	 * Returns the live map, or null when no parameter has been created.
	 */
	public ParamMap<QueryParam> getLstParamRequete() {
		return queryParams;
	}
	 
	@Override
	public Object[] getRubSequence(DatabaseField rub) {
		// While the query has an ORDER BY, its own sequence is returned, except when getFrom has
		// wrapped it and a field other than the first sort field is asked for. Entries are looked
		// up by name and can be null when a name is no longer a field.
		if(hasOrderBy && (!fromCalled || rub==firstOrderRub)) {
			DatabaseField[] sequence = new DatabaseField[rubSequenceNames.size()];
			int i=0;
			Iterator it = rubSequenceNames.iterator();
			while(it.hasNext()) {
				sequence[i] = getRubriqueByName(it.next().toString());
				i++;
			} 
			return sequence;
		}
		return super.getRubSequence(rub);
	}
	
	
	// Pour ne pas gérer la sensibilité à la casse des requêtes
	@Override
	public DatabaseItem getRubriqueSansCasseNiAccent(String nomRub) {
		// An empty field list on a HyperFileSQL query is first filled from the result description
		// when a current context exists.
		if(this.mapRubriques.size() == 0) {
			if( WDContexte.getMoiMeme()!=null && isHyperFile() ) {
				updateDescription();
			}
		}
		// Falls back to the parameters so that a query parameter can be addressed like a field; if
		// neither is found, an error is raised.
		DatabaseItem rub = this.getRubriqueByName(nomRub);
		if(rub==null) {
			rub = getParamByName(nomRub);
			if(rub==null) {
				WDErreurManager.raiseError(WDMessages.getMessage("#ERREUR_HF_RUBRIQUE_INCONNUE",nomRub,getNomLogiqueFichier()));
			}
		}
		return rub;
	}

}
