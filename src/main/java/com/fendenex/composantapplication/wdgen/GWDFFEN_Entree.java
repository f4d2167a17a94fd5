/*
 * Builds the entry window: a group, three buttons, a language combo and a six-option context menu,
 * with the buttons, combo, menu and options written as inner classes bound to the enclosing window
 * instance. creerChamps constructs the field objects, and initialiserObjet then configures the
 * window itself, configures each child in turn and registers it under its name. declarerGlobale
 * then overrides the title, the capture button's visibility and several images and colours from
 * GWDCPParam and the GWDPComposantApplication singleton. Presses, selections and menu choices go
 * to overridden handlers that call project classes such as GWDCPCOL_UtilitaireV1a,
 * GWDCPProceduresGlobales and GWDCPCOL_PubAdmobV1c. Each of these handlers passes any
 * WDErreurNonFatale or WDException to catch_GEN.
 */
package com.fendenex.composantapplication.wdgen;

import fr.pcsoft.wdjava.api.WDAPIDiversSTD_Commun;
import fr.pcsoft.wdjava.api.WDAPIMenu;
import fr.pcsoft.wdjava.api.WDAPIVM_Commun;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.IWDEnsembleElement;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurNonFatale;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.types.WDChaineU;
import fr.pcsoft.wdjava.core.types.WDDuree;
import fr.pcsoft.wdjava.ui.activite.WDActivite;
import fr.pcsoft.wdjava.ui.cadre.WDCadreFactory;
import fr.pcsoft.wdjava.ui.champs.WDGroupe;
import fr.pcsoft.wdjava.ui.champs.bouton.WDBouton;
import fr.pcsoft.wdjava.ui.champs.combo.WDCombo;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.menu.WDMenuContextuel;
import fr.pcsoft.wdjava.ui.menu.WDOptionMenu;

/**
 * Holds one field per child and overrides the base window's hooks; the long run of constant
 * getters at the end only returns fixed values, and nothing in this file calls them, so changing
 * one changes only what the base class reads, not any logic here.
 */
public class GWDFFEN_Entree extends WDFenetre
{
	// Redéfinition de vue
	class GWDBTN_Entrer extends WDBouton
	{
		/**
		 * Configures the enter button in the order that every control in this window follows: base
		 * initialisation, window binding, identity, texts, layout, styles, then activerEcoute,
		 * then terminerInitialisation. The window's initialiserObjet calls this once, after
		 * creerChamps has built the object, and then registers the button under the name set
		 * below.
		 */
		@Override
		public void initialiserObjet()
		{
			// Base setup comes before any setter here and in every other control and option of
			// this file; new property calls belong between it and terminerInitialisation.
			super.initialiserObjet();
			// Binds the button to the enclosing window instance; as an inner class it can only be
			// created from a live window, which is what creerChamps does.
			super.setFenetre(GWDFFEN_Entree.this.getWDFenetreThis());
			// Each value passed to setQuid in this file differs from all the others, the window's
			// and the menu's included.
			super.setQuid(2745774765678166566l);
			super.setChecksum("");
			// This name is the same string the window passes to ajouter as the key for this
			// button, so the two must be renamed together.
			super.setNom("BTN_Entrer");
			// Type 4 is shared by the three buttons; the combo passes 10002, the menu and its six
			// options 40001, and the window 1.
			super.setType(4);
			// getString takes 35 values, one per language slot; all 35 are empty, so the tooltip
			// is empty whatever language is active.
			super.setBulle(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        ""));
			// The 35 translations follow the same slot order as the 35 rows of the language combo:
			// slot 2 'Enter' lines up with row 2 Anglais and slot 12 'Eintreten' with row 12
			// Allemand. Slots 4, 7, 8, 9 and several later ones are empty strings.
			super.setLibelle(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("Entrer",
			        "Enter",
			        "Entrar",
			        "",
			        "Entrar",
			        "प्रवेश करना",
			        "",
			        "",
			        "",
			        "Masuk",
			        "প্রবেশ করতে",
			        "Eintreten",
			        "Kuingia",
			        "Masuk",
			        "Wchodzić",
			        "",
			        "Binnengaan",
			        "Intra",
			        "Girmek",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "Vstupovat",
			        "Belépni",
			        "",
			        "",
			        "",
			        "Entrare",
			        "Sisään tulla",
			        "",
			        "Vstupovať",
			        "",
			        ""));
			// The system context menu is used here, while the capture button is given the window's
			// own menu instead.
			super.setMenuContextuelSysteme();
			super.setNote("",
			        fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                ""));
			super.setCurseurSouris(0);
			super.setNavigable(true);
			super.setEtatInitial(0);
			// Against the 320 by 320 size set in the window's initialiserObjet, the position and
			// size give 42 + 277 = 319 across and 159 + 159 = 318 down, so the button fills the
			// lower part almost to the edge, starting two units below where the capture button
			// ends (109 + 48 = 157).
			super.setPositionInitiale(42, 159);
			super.setTailleInitiale(277, 159);
			super.setPlan(0);
			super.setImageEtat(1);
			super.setImageFondEtat(5);
			super.setTailleMin(0, 0);
			super.setTailleMax(Integer.MAX_VALUE, Integer.MAX_VALUE);
			super.setVisibleInitial(true);
			// Altitude 1 is the lowest of the four controls; the rules button has 2, the combo 3
			// and the capture button 4.
			super.setAltitude(1);
			super.setAncrageInitial(5, 0, 1000, 500, 500, 0, false);
			super.setParamAccessibilite(false, "", "");
			// Tab numbers run rules 1, combo 2, capture 3, enter 4, so this button comes last in
			// that order.
			super.setNumTab(4);
			super.setLettreAppel((char) 0xffff);
			super.setTypeBouton(0);
			super.setTypeActionPredefinie(0);
			// setBoutonOnOff receives false here and on the capture button; only the rules button
			// passes true.
			super.setBoutonOnOff(false);
			super.setTauxParallaxe(0, 0, false);
			super.setLibelleVAlign(1);
			super.setLibelleHAlign(1);
			super.setPresenceLibelle(true);
			// The same image file is listed in all 35 slots, so the picture does not change with
			// the language; declarerGlobale replaces it through PROP_IMAGE when the configured
			// entry image is not empty.
			super.setImage(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("D:\\Mes Projets Mobile\\ComposantApplication\\Exe\\IMAGE\\FondBoutonEntree.png",
			        "D:\\Mes Projets Mobile\\ComposantApplication\\Exe\\IMAGE\\FondBoutonEntree.png",
			        "D:\\Mes Projets Mobile\\ComposantApplication\\Exe\\IMAGE\\FondBoutonEntree.png",
			        "D:\\Mes Projets Mobile\\ComposantApplication\\Exe\\IMAGE\\FondBoutonEntree.png",
			        "D:\\Mes Projets Mobile\\ComposantApplication\\Exe\\IMAGE\\FondBoutonEntree.png",
			        "D:\\Mes Projets Mobile\\ComposantApplication\\Exe\\IMAGE\\FondBoutonEntree.png",
			        "D:\\Mes Projets Mobile\\ComposantApplication\\Exe\\IMAGE\\FondBoutonEntree.png",
			        "D:\\Mes Projets Mobile\\ComposantApplication\\Exe\\IMAGE\\FondBoutonEntree.png",
			        "D:\\Mes Projets Mobile\\ComposantApplication\\Exe\\IMAGE\\FondBoutonEntree.png",
			        "D:\\Mes Projets Mobile\\ComposantApplication\\Exe\\IMAGE\\FondBoutonEntree.png",
			        "D:\\Mes Projets Mobile\\ComposantApplication\\Exe\\IMAGE\\FondBoutonEntree.png",
			        "D:\\Mes Projets Mobile\\ComposantApplication\\Exe\\IMAGE\\FondBoutonEntree.png",
			        "D:\\Mes Projets Mobile\\ComposantApplication\\Exe\\IMAGE\\FondBoutonEntree.png",
			        "D:\\Mes Projets Mobile\\ComposantApplication\\Exe\\IMAGE\\FondBoutonEntree.png",
			        "D:\\Mes Projets Mobile\\ComposantApplication\\Exe\\IMAGE\\FondBoutonEntree.png",
			        "D:\\Mes Projets Mobile\\ComposantApplication\\Exe\\IMAGE\\FondBoutonEntree.png",
			        "D:\\Mes Projets Mobile\\ComposantApplication\\Exe\\IMAGE\\FondBoutonEntree.png",
			        "D:\\Mes Projets Mobile\\ComposantApplication\\Exe\\IMAGE\\FondBoutonEntree.png",
			        "D:\\Mes Projets Mobile\\ComposantApplication\\Exe\\IMAGE\\FondBoutonEntree.png",
			        "D:\\Mes Projets Mobile\\ComposantApplication\\Exe\\IMAGE\\FondBoutonEntree.png",
			        "D:\\Mes Projets Mobile\\ComposantApplication\\Exe\\IMAGE\\FondBoutonEntree.png",
			        "D:\\Mes Projets Mobile\\ComposantApplication\\Exe\\IMAGE\\FondBoutonEntree.png",
			        "D:\\Mes Projets Mobile\\ComposantApplication\\Exe\\IMAGE\\FondBoutonEntree.png",
			        "D:\\Mes Projets Mobile\\ComposantApplication\\Exe\\IMAGE\\FondBoutonEntree.png",
			        "D:\\Mes Projets Mobile\\ComposantApplication\\Exe\\IMAGE\\FondBoutonEntree.png",
			        "D:\\Mes Projets Mobile\\ComposantApplication\\Exe\\IMAGE\\FondBoutonEntree.png",
			        "D:\\Mes Projets Mobile\\ComposantApplication\\Exe\\IMAGE\\FondBoutonEntree.png",
			        "D:\\Mes Projets Mobile\\ComposantApplication\\Exe\\IMAGE\\FondBoutonEntree.png",
			        "D:\\Mes Projets Mobile\\ComposantApplication\\Exe\\IMAGE\\FondBoutonEntree.png",
			        "D:\\Mes Projets Mobile\\ComposantApplication\\Exe\\IMAGE\\FondBoutonEntree.png",
			        "D:\\Mes Projets Mobile\\ComposantApplication\\Exe\\IMAGE\\FondBoutonEntree.png",
			        "D:\\Mes Projets Mobile\\ComposantApplication\\Exe\\IMAGE\\FondBoutonEntree.png",
			        "D:\\Mes Projets Mobile\\ComposantApplication\\Exe\\IMAGE\\FondBoutonEntree.png",
			        "D:\\Mes Projets Mobile\\ComposantApplication\\Exe\\IMAGE\\FondBoutonEntree.png",
			        "D:\\Mes Projets Mobile\\ComposantApplication\\Exe\\IMAGE\\FondBoutonEntree.png"),
			        0,
			        2,
			        1,
			        null,
			        null,
			        null);
			super.setOpacite(100);
			// The rest, hover and pressed label styles get identical arguments, so the label looks
			// the same in all three states; change all three together to keep that.
			super.setStyleLibelleRepos(8388608,
			        creerPolice_GEN("Droid Serif", -15, 2, 3, 1, 0),
			        0,
			        2236962);
			super.setStyleLibelleSurvol(8388608,
			        creerPolice_GEN("Droid Serif", -15, 2, 3, 1, 0),
			        0,
			        2236962);
			super.setStyleLibelleEnfonce(8388608,
			        creerPolice_GEN("Droid Serif", -15, 2, 3, 1, 0),
			        0,
			        2236962);
			// The rest, hover, pressed and greyed frames come from four separate creerCadre_GEN
			// calls with identical arguments, so a change to one state must be copied to the other
			// three to keep them alike.
			super.setCadreRepos(WDCadreFactory.creerCadre_GEN(1,
			        -1,
			        -1,
			        -1,
			        2.00d,
			        2.00d,
			        0,
			        1,
			        0,
			        null));
			super.setCadreSurvol(WDCadreFactory.creerCadre_GEN(1,
			        -1,
			        -1,
			        -1,
			        2.00d,
			        2.00d,
			        0,
			        1,
			        0,
			        null));
			super.setCadreEnfonce(WDCadreFactory.creerCadre_GEN(1,
			        -1,
			        -1,
			        -1,
			        2.00d,
			        2.00d,
			        0,
			        1,
			        0,
			        null));
			super.setCadreGrise(WDCadreFactory.creerCadre_GEN(1,
			        -1,
			        -1,
			        -1,
			        2.00d,
			        2.00d,
			        0,
			        1,
			        0,
			        null));
			// An empty int array with margins 10, 10, 8, 8; the capture button passes the same
			// empty array with 10, 10, 10, 10.
			super.setImageFond9Images(new int[]
			{}, 10, 10, 8, 8);
			// The background text is empty in every slot, so the image given through setImage is
			// the only picture configured for this button.
			super.setImageFond(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        ""),
			        1,
			        0,
			        1,
			        6);
			// Animation settings 41 and 42 with these same values are applied to each of the three
			// buttons; the combo sets only 42.
			super.setParamAnimationChamp(41, 32, 300);
			super.setParamAnimationChamp(42, 1, 200);
			// The same margins 3, 3, 2 are repeated on the other two buttons.
			super.setMarges(3, 3, 2);
			// Registers the click listener before terminerInitialisation; activerEcoute below is
			// what calls activerEcouteurClic for this button.
			activerEcoute();
			super.terminerInitialisation();
		}

		/**
		 * Only the click listener is registered, which is the route by which presses reach
		 * clicSurBoutonGauche.
		 */
		@Override
		public void activerEcoute()
		{
			super.activerEcouteurClic();
		}

		/**
		 * Handles a press: the base class reacts first, then automatic handling of non-fatal
		 * errors and of exceptions is switched on for the current call context, then a window name
		 * is passed to GWDCPCOL_PubAdmobV1c.fWD_utilisePub. Among the handlers in this file, only
		 * this one switches those two modes on.
		 */
		@Override
		public void clicSurBoutonGauche()
		{
			// The base handling runs before the custom code in every handler of this file.
			super.clicSurBoutonGauche();
			// Both switches act on WDAppelContexte.getContexte(), the context of this call, with
			// the arguments 0 and null; they are set outside the try so they already apply when
			// fWD_utilisePub runs.
			WDAppelContexte.getContexte().activerGestionAutoErreurNonFatale(0,
			        null);
			WDAppelContexte.getContexte().activerGestionAutoException(0,
			        null);
			try
			{
				// The name depends on enModeTest: in test mode the call gets
				// "ComposantApplication.FEN_Titre", otherwise "FEN_Titre"; a new WDChaineU is
				// built on every press in either case.
				GWDCPCOL_PubAdmobV1c.fWD_utilisePub(WDAPIVM_Commun.enModeTest().getBoolean()?new WDChaineU("ComposantApplication.FEN_Titre"):new WDChaineU("FEN_Titre"));
			}
			catch (WDErreurNonFatale e)
			{
				// Non-fatal errors and any other WDException are handed to catch_GEN on the caught
				// object; the same two-branch pattern closes every handler in the window.
				e.catch_GEN();
			}
			catch (WDException e)
			{
				e.catch_GEN();
			}

		}
	}


	// Redéfinition de vue
	class GWDBTN_Regle extends WDBouton
	{
		/**
		 * Configures the rules button in the same order as the enter button; it differs in its
		 * place at the top, its translated label, its pointer value, its on/off flag, its colours
		 * and the absence of any image.
		 */
		@Override
		public void initialiserObjet()
		{
			super.initialiserObjet();
			super.setFenetre(GWDFFEN_Entree.this.getWDFenetreThis());
			super.setQuid(2745774765678297638l);
			super.setChecksum("");
			super.setNom("BTN_Regle");
			super.setType(4);
			super.setBulle(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        ""));
			// Each of the 35 slots holds a translated label; a few are written as Unicode escapes,
			// which Java turns into the same characters as literal text would. Slots 4, 7, 16, 20,
			// 21 and 26 are empty.
			super.setLibelle(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("Règles de confidentialité",
			        "Privacy rules",
			        "Reglas de privacidad",
			        "",
			        "Política de privacidade",
			        "गोपनीयता नीति",
			        "",
			        "プライバシーポリシー",
			        "سياسة الخصوصية",
			        "Kebijakan Privasi",
			        "\u0997\u09cb\u09aa\u09a8\u09c0\u09df\u09a4\u09be \u09a8\u09c0\u09a4\u09bf",
			        "Datenschutzbestimmungen",
			        "Sera ya faragha",
			        "Dasar Privasi",
			        "Polityka prywatności",
			        "",
			        "Privacybeleid",
			        "Politica de confiden\u021bialitate",
			        "Gizlilik Politikası",
			        "",
			        "",
			        "\u0ba4\u0ba9\u0bbf\u0baf\u0bc1\u0bb0\u0bbf\u0bae\u0bc8 \u0b95\u0bca\u0bb3\u0bcd\u0b95\u0bc8",
			        "개인정보보호정책",
			        "\u03a0\u03bf\u03bb\u03b9\u03c4\u03b9\u03ba\u03ae \u03b1\u03c0\u03bf\u03c1\u03c1\u03ae\u03c4\u03bf\u03c5",
			        "Zásady ochrany osobních údajů",
			        "",
			        "Integritetspolicy",
			        "Privatlivspolitik",
			        "Personvernpolicy",
			        "Informativa sulla privacy",
			        "Tietosuojakäytäntö",
			        "מדיניות פרטיות",
			        "Zásady ochrany osobných údajov",
			        "Политика за поверителност",
			        "Политика приватности"));
			super.setMenuContextuelSysteme();
			super.setNote("",
			        fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                ""));
			// Pointer value 32649 appears only on this button; each other control passes 0.
			super.setCurseurSouris(32649);
			super.setNavigable(true);
			super.setEtatInitial(0);
			// At 8, 8 with size 304 by 29, the button ends at 8 + 304 = 312 across, inside the 320
			// width, and at 8 + 29 = 37 down, above the combo, which starts at 54.
			super.setPositionInitiale(8, 8);
			super.setTailleInitiale(304, 29);
			super.setPlan(0);
			super.setImageEtat(1);
			super.setImageFondEtat(1);
			super.setTailleMin(0, 0);
			// Maximum size uses 134217727 on both axes where the other buttons and the combo use
			// Integer.MAX_VALUE.
			super.setTailleMax(134217727, 134217727);
			super.setVisibleInitial(true);
			super.setAltitude(2);
			super.setAncrageInitial(4, 0, 1000, 1000, 1000, 0, false);
			super.setParamAccessibilite(false, "", "");
			super.setNumTab(1);
			super.setLettreAppel((char) 0xffff);
			super.setTypeBouton(0);
			super.setTypeActionPredefinie(0);
			// The only button in the window created with setBoutonOnOff(true).
			super.setBoutonOnOff(true);
			super.setTauxParallaxe(0, 0, false);
			super.setLibelleVAlign(1);
			// Horizontal label alignment 2 here; the enter button passes 1 and the capture button
			// 5.
			super.setLibelleHAlign(2);
			super.setPresenceLibelle(true);
			super.setImage(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        ""),
			        0,
			        1,
			        1,
			        null,
			        null,
			        null);
			super.setOpacite(100);
			// The first style value, 12231986, is also the second argument of each frame below, so
			// text and frame share that value; change them together to keep them matched.
			super.setStyleLibelleRepos(12231986,
			        creerPolice_GEN("Trebuchet MS", -9, 2, 4, 1, 0),
			        0,
			        8684162);
			super.setStyleLibelleSurvol(12231986,
			        creerPolice_GEN("Trebuchet MS", -9, 2, 4, 1, 0),
			        0,
			        8684162);
			super.setStyleLibelleEnfonce(12231986,
			        creerPolice_GEN("Trebuchet MS", -9, 2, 4, 1, 0),
			        0,
			        8684162);
			// Four identical frames for the four states, like the enter button's but with 12231986
			// and 3810560 in place of -1.
			super.setCadreRepos(WDCadreFactory.creerCadre_GEN(1,
			        12231986,
			        3810560,
			        -1,
			        2.00d,
			        2.00d,
			        0,
			        1,
			        0,
			        null));
			super.setCadreSurvol(WDCadreFactory.creerCadre_GEN(1,
			        12231986,
			        3810560,
			        -1,
			        2.00d,
			        2.00d,
			        0,
			        1,
			        0,
			        null));
			super.setCadreEnfonce(WDCadreFactory.creerCadre_GEN(1,
			        12231986,
			        3810560,
			        -1,
			        2.00d,
			        2.00d,
			        0,
			        1,
			        0,
			        null));
			super.setCadreGrise(WDCadreFactory.creerCadre_GEN(1,
			        12231986,
			        3810560,
			        -1,
			        2.00d,
			        2.00d,
			        0,
			        1,
			        0,
			        null));
			// Empty background in every slot; the last argument is 1 here where the enter button
			// passes 6.
			super.setImageFond(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        ""),
			        1,
			        0,
			        1,
			        1);
			super.setParamAnimationChamp(41, 32, 300);
			super.setParamAnimationChamp(42, 1, 200);
			super.setMarges(3, 3, 2);
			activerEcoute();
			super.terminerInitialisation();
		}

		/**
		 * Only the click listener is registered, routing presses to clicSurBoutonGauche.
		 */
		@Override
		public void activerEcoute()
		{
			super.activerEcouteurClic();
		}

		/**
		 * Handles a press by joining a fixed address prefix with the package name from
		 * GWDCPCOL_UtilitaireV1a.fWD_packageName and handing the result to lanceAppliAssociee.
		 */
		@Override
		public void clicSurBoutonGauche()
		{
			super.clicSurBoutonGauche();
			// Ouvre la page des règles de confidentialité pour le package de l'application
			try
			{
				// opPlus appends the package name to the prefix and getString turns the WDChaineU
				// into a plain String; for a package name p the argument is the prefix immediately
				// followed by p, with no separator or encoding added here.
				WDAPIDiversSTD_Commun.lanceAppliAssociee(new WDChaineU("https://policy.example?q=").opPlus(GWDCPCOL_UtilitaireV1a.fWD_packageName()).getString());
			}
			catch (WDErreurNonFatale e)
			{
				e.catch_GEN();
			}
			catch (WDException e)
			{
				e.catch_GEN();
			}

		}
	}


	// Redéfinition de vue
	class GWDBTN_CaptureFenetre extends WDBouton
	{
		/**
		 * Configures the capture button; it differs from the other buttons by joining the group
		 * mWD_GR_Capture, using the window's own context menu and starting hidden.
		 */
		@Override
		public void initialiserObjet()
		{
			super.initialiserObjet();
			super.setFenetre(GWDFFEN_Entree.this.getWDFenetreThis());
			// The group must already exist and be named: creerChamps creates it and the window's
			// initialiserObjet calls its init before this method runs. No other control is put in
			// this group.
			super.setGroupe(GWDFFEN_Entree.this.mWD_GR_Capture);
			super.setQuid(2801072852930878749l);
			super.setChecksum("");
			super.setNom("BTN_CaptureFenetre");
			super.setType(4);
			super.setBulle(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        ""));
			// The label is identical in all 35 slots, so it stays the same in every language.
			super.setLibelle(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("Capture Fenêtre",
			        "Capture Fenêtre",
			        "Capture Fenêtre",
			        "Capture Fenêtre",
			        "Capture Fenêtre",
			        "Capture Fenêtre",
			        "Capture Fenêtre",
			        "Capture Fenêtre",
			        "Capture Fenêtre",
			        "Capture Fenêtre",
			        "Capture Fenêtre",
			        "Capture Fenêtre",
			        "Capture Fenêtre",
			        "Capture Fenêtre",
			        "Capture Fenêtre",
			        "Capture Fenêtre",
			        "Capture Fenêtre",
			        "Capture Fenêtre",
			        "Capture Fenêtre",
			        "Capture Fenêtre",
			        "Capture Fenêtre",
			        "Capture Fenêtre",
			        "Capture Fenêtre",
			        "Capture Fenêtre",
			        "Capture Fenêtre",
			        "Capture Fenêtre",
			        "Capture Fenêtre",
			        "Capture Fenêtre",
			        "Capture Fenêtre",
			        "Capture Fenêtre",
			        "Capture Fenêtre",
			        "Capture Fenêtre",
			        "Capture Fenêtre",
			        "Capture Fenêtre",
			        "Capture Fenêtre"));
			// Points at the window's menu object, which creerChamps has already built but whose
			// own initialiserObjet runs only after this button's, later in the window's
			// initialiserObjet.
			super.setMenuContextuel(GWDFFEN_Entree.this.mWD_MENU_CaptureEcranFenetre);
			super.setNote("",
			        fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                ""));
			super.setCurseurSouris(0);
			super.setNavigable(true);
			super.setEtatInitial(0);
			// At 19, 109 with size 66 by 48 it spans 109 to 157 down, below the combo (54 + 47 =
			// 101) and just above the enter button at 159.
			super.setPositionInitiale(19, 109);
			super.setTailleInitiale(66, 48);
			super.setPlan(0);
			super.setImageEtat(1);
			super.setImageFondEtat(5);
			super.setTailleMin(0, 0);
			super.setTailleMax(Integer.MAX_VALUE, Integer.MAX_VALUE);
			// Starts hidden; declarerGlobale shows it only when both of its conditions hold, and
			// the instant capture options hide and re-show it around each capture.
			super.setVisibleInitial(false);
			// Altitude 4, the highest of the four controls.
			super.setAltitude(4);
			super.setAncrageInitial(0, 1000, 1000, 1000, 1000, 0, false);
			super.setParamAccessibilite(false, "", "");
			super.setNumTab(3);
			super.setLettreAppel((char) 0xffff);
			super.setTypeBouton(0);
			super.setTypeActionPredefinie(0);
			super.setBoutonOnOff(false);
			super.setTauxParallaxe(0, 0, false);
			super.setLibelleVAlign(1);
			super.setLibelleHAlign(5);
			super.setPresenceLibelle(true);
			super.setImage(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        ""),
			        0,
			        2,
			        1,
			        null,
			        null,
			        null);
			super.setOpacite(100);
			super.setStyleLibelleRepos(16777215,
			        creerPolice_GEN("Roboto", -8, 2, 0, 1, 0),
			        0,
			        2236962);
			super.setStyleLibelleSurvol(16777215,
			        creerPolice_GEN("Roboto", -8, 2, 0, 1, 0),
			        0,
			        2236962);
			super.setStyleLibelleEnfonce(16777215,
			        creerPolice_GEN("Roboto", -8, 2, 0, 1, 0),
			        0,
			        2236962);
			// The four state frames pass 2 as first argument and the values 15963681, 7542272 and
			// 15963681, where the other two buttons pass 1 and -1 or their own values.
			super.setCadreRepos(WDCadreFactory.creerCadre_GEN(2,
			        15963681,
			        7542272,
			        15963681,
			        2.00d,
			        2.00d,
			        1,
			        1,
			        0,
			        null));
			super.setCadreSurvol(WDCadreFactory.creerCadre_GEN(2,
			        15963681,
			        7542272,
			        15963681,
			        2.00d,
			        2.00d,
			        1,
			        1,
			        0,
			        null));
			super.setCadreEnfonce(WDCadreFactory.creerCadre_GEN(2,
			        15963681,
			        7542272,
			        15963681,
			        2.00d,
			        2.00d,
			        1,
			        1,
			        0,
			        null));
			super.setCadreGrise(WDCadreFactory.creerCadre_GEN(2,
			        15963681,
			        7542272,
			        15963681,
			        2.00d,
			        2.00d,
			        1,
			        1,
			        0,
			        null));
			super.setImageFond9Images(new int[]
			{}, 10, 10, 10, 10);
			// The same background image is listed in every slot, so the button's look does not
			// depend on the language.
			super.setImageFond(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("D:\\Mes Projets Mobile\\ComposantApplication\\Gabarits\\WM\\210 Material Design Blue\\Material Design Blue_Btn_Std@dpi160.png?E5_3NP_10_10_10_10",
			        "D:\\Mes Projets Mobile\\ComposantApplication\\Gabarits\\WM\\210 Material Design Blue\\Material Design Blue_Btn_Std@dpi160.png?E5_3NP_10_10_10_10",
			        "D:\\Mes Projets Mobile\\ComposantApplication\\Gabarits\\WM\\210 Material Design Blue\\Material Design Blue_Btn_Std@dpi160.png?E5_3NP_10_10_10_10",
			        "D:\\Mes Projets Mobile\\ComposantApplication\\Gabarits\\WM\\210 Material Design Blue\\Material Design Blue_Btn_Std@dpi160.png?E5_3NP_10_10_10_10",
			        "D:\\Mes Projets Mobile\\ComposantApplication\\Gabarits\\WM\\210 Material Design Blue\\Material Design Blue_Btn_Std@dpi160.png?E5_3NP_10_10_10_10",
			        "D:\\Mes Projets Mobile\\ComposantApplication\\Gabarits\\WM\\210 Material Design Blue\\Material Design Blue_Btn_Std@dpi160.png?E5_3NP_10_10_10_10",
			        "D:\\Mes Projets Mobile\\ComposantApplication\\Gabarits\\WM\\210 Material Design Blue\\Material Design Blue_Btn_Std@dpi160.png?E5_3NP_10_10_10_10",
			        "D:\\Mes Projets Mobile\\ComposantApplication\\Gabarits\\WM\\210 Material Design Blue\\Material Design Blue_Btn_Std@dpi160.png?E5_3NP_10_10_10_10",
			        "D:\\Mes Projets Mobile\\ComposantApplication\\Gabarits\\WM\\210 Material Design Blue\\Material Design Blue_Btn_Std@dpi160.png?E5_3NP_10_10_10_10",
			        "D:\\Mes Projets Mobile\\ComposantApplication\\Gabarits\\WM\\210 Material Design Blue\\Material Design Blue_Btn_Std@dpi160.png?E5_3NP_10_10_10_10",
			        "D:\\Mes Projets Mobile\\ComposantApplication\\Gabarits\\WM\\210 Material Design Blue\\Material Design Blue_Btn_Std@dpi160.png?E5_3NP_10_10_10_10",
			        "D:\\Mes Projets Mobile\\ComposantApplication\\Gabarits\\WM\\210 Material Design Blue\\Material Design Blue_Btn_Std@dpi160.png?E5_3NP_10_10_10_10",
			        "D:\\Mes Projets Mobile\\ComposantApplication\\Gabarits\\WM\\210 Material Design Blue\\Material Design Blue_Btn_Std@dpi160.png?E5_3NP_10_10_10_10",
			        "D:\\Mes Projets Mobile\\ComposantApplication\\Gabarits\\WM\\210 Material Design Blue\\Material Design Blue_Btn_Std@dpi160.png?E5_3NP_10_10_10_10",
			        "D:\\Mes Projets Mobile\\ComposantApplication\\Gabarits\\WM\\210 Material Design Blue\\Material Design Blue_Btn_Std@dpi160.png?E5_3NP_10_10_10_10",
			        "D:\\Mes Projets Mobile\\ComposantApplication\\Gabarits\\WM\\210 Material Design Blue\\Material Design Blue_Btn_Std@dpi160.png?E5_3NP_10_10_10_10",
			        "D:\\Mes Projets Mobile\\ComposantApplication\\Gabarits\\WM\\210 Material Design Blue\\Material Design Blue_Btn_Std@dpi160.png?E5_3NP_10_10_10_10",
			        "D:\\Mes Projets Mobile\\ComposantApplication\\Gabarits\\WM\\210 Material Design Blue\\Material Design Blue_Btn_Std@dpi160.png?E5_3NP_10_10_10_10",
			        "D:\\Mes Projets Mobile\\ComposantApplication\\Gabarits\\WM\\210 Material Design Blue\\Material Design Blue_Btn_Std@dpi160.png?E5_3NP_10_10_10_10",
			        "D:\\Mes Projets Mobile\\ComposantApplication\\Gabarits\\WM\\210 Material Design Blue\\Material Design Blue_Btn_Std@dpi160.png?E5_3NP_10_10_10_10",
			        "D:\\Mes Projets Mobile\\ComposantApplication\\Gabarits\\WM\\210 Material Design Blue\\Material Design Blue_Btn_Std@dpi160.png?E5_3NP_10_10_10_10",
			        "D:\\Mes Projets Mobile\\ComposantApplication\\Gabarits\\WM\\210 Material Design Blue\\Material Design Blue_Btn_Std@dpi160.png?E5_3NP_10_10_10_10",
			        "D:\\Mes Projets Mobile\\ComposantApplication\\Gabarits\\WM\\210 Material Design Blue\\Material Design Blue_Btn_Std@dpi160.png?E5_3NP_10_10_10_10",
			        "D:\\Mes Projets Mobile\\ComposantApplication\\Gabarits\\WM\\210 Material Design Blue\\Material Design Blue_Btn_Std@dpi160.png?E5_3NP_10_10_10_10",
			        "D:\\Mes Projets Mobile\\ComposantApplication\\Gabarits\\WM\\210 Material Design Blue\\Material Design Blue_Btn_Std@dpi160.png?E5_3NP_10_10_10_10",
			        "D:\\Mes Projets Mobile\\ComposantApplication\\Gabarits\\WM\\210 Material Design Blue\\Material Design Blue_Btn_Std@dpi160.png?E5_3NP_10_10_10_10",
			        "D:\\Mes Projets Mobile\\ComposantApplication\\Gabarits\\WM\\210 Material Design Blue\\Material Design Blue_Btn_Std@dpi160.png?E5_3NP_10_10_10_10",
			        "D:\\Mes Projets Mobile\\ComposantApplication\\Gabarits\\WM\\210 Material Design Blue\\Material Design Blue_Btn_Std@dpi160.png?E5_3NP_10_10_10_10",
			        "D:\\Mes Projets Mobile\\ComposantApplication\\Gabarits\\WM\\210 Material Design Blue\\Material Design Blue_Btn_Std@dpi160.png?E5_3NP_10_10_10_10",
			        "D:\\Mes Projets Mobile\\ComposantApplication\\Gabarits\\WM\\210 Material Design Blue\\Material Design Blue_Btn_Std@dpi160.png?E5_3NP_10_10_10_10",
			        "D:\\Mes Projets Mobile\\ComposantApplication\\Gabarits\\WM\\210 Material Design Blue\\Material Design Blue_Btn_Std@dpi160.png?E5_3NP_10_10_10_10",
			        "D:\\Mes Projets Mobile\\ComposantApplication\\Gabarits\\WM\\210 Material Design Blue\\Material Design Blue_Btn_Std@dpi160.png?E5_3NP_10_10_10_10",
			        "D:\\Mes Projets Mobile\\ComposantApplication\\Gabarits\\WM\\210 Material Design Blue\\Material Design Blue_Btn_Std@dpi160.png?E5_3NP_10_10_10_10",
			        "D:\\Mes Projets Mobile\\ComposantApplication\\Gabarits\\WM\\210 Material Design Blue\\Material Design Blue_Btn_Std@dpi160.png?E5_3NP_10_10_10_10",
			        "D:\\Mes Projets Mobile\\ComposantApplication\\Gabarits\\WM\\210 Material Design Blue\\Material Design Blue_Btn_Std@dpi160.png?E5_3NP_10_10_10_10"),
			        1,
			        0,
			        1,
			        1);
			super.setParamAnimationChamp(41, 32, 300);
			super.setParamAnimationChamp(42, 1, 200);
			super.setMarges(3, 3, 2);
			activerEcoute();
			super.terminerInitialisation();
		}

		/**
		 * Only the click listener is registered; presses go to clicSurBoutonGauche below.
		 */
		@Override
		public void activerEcoute()
		{
			super.activerEcouteurClic();
		}

		/**
		 * Handles a press by calling ouvreMenuContextuel with no argument; the menu assigned to
		 * this button through setMenuContextuel is the window's mWD_MENU_CaptureEcranFenetre.
		 */
		@Override
		public void clicSurBoutonGauche()
		{
			super.clicSurBoutonGauche();
			try
			{
				WDAPIMenu.ouvreMenuContextuel();
			}
			catch (WDErreurNonFatale e)
			{
				e.catch_GEN();
			}
			catch (WDException e)
			{
				e.catch_GEN();
			}

		}
	}


	// Redéfinition de vue
	class GWDCOMBO_Langue extends WDCombo
	{
		/**
		 * Configures the language combo; unlike the buttons it registers a selection listener and
		 * also overrides init to restore a stored choice.
		 */
		@Override
		public void initialiserObjet()
		{
			super.initialiserObjet();
			super.setFenetre(GWDFFEN_Entree.this.getWDFenetreThis());
			// Inside the 257 by 47 control the main part is placed at 0, 2 with size 257 by 43: 2
			// + 43 = 45 leaves two units below, and the widths match.
			super.setRectCompPrincipal(0, 2, 257, 43);
			super.setQuid(2769569216888806280l);
			super.setChecksum("");
			super.setNom("COMBO_Langue");
			// Type 10002 is used only by this combo.
			super.setType(10002);
			super.setBulle(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        ""));
			// The label is translated in several slots, but setPresenceLibelle(false) further down
			// marks it absent.
			super.setLibelle(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("Langue:",
			        "Language:",
			        "Lengua:",
			        "",
			        "Língua:",
			        "",
			        "",
			        "",
			        "",
			        "Bahasa:",
			        "",
			        "Sprache:",
			        "Lugha:",
			        "Bahasa:",
			        "",
			        "",
			        "Taal:",
			        "Limbă:",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "Språk",
			        "Sprog:",
			        "Språk",
			        "Lingua:",
			        "Kieli",
			        "",
			        "",
			        "",
			        ""));
			super.setMenuContextuelSysteme();
			super.setNote("",
			        fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                "",
			                ""));
			super.setCurseurSouris(0);
			super.setNavigable(true);
			super.setEtatInitial(0);
			// 58 + 257 = 315 fits the 320 width; vertically the combo spans 54 to 101.
			super.setPositionInitiale(58, 54);
			super.setTailleInitiale(257, 47);
			// The initial value is empty in every slot; init replaces it with the stored "IdCombo"
			// entry.
			super.setValeurInitiale(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        ""));
			super.setPlan(0);
			super.setCadrageHorizontal(2);
			// Each slot holds the 35 language names as one string split by CR LF, in the order
			// French, English, Spanish, Chinese, Portuguese and so on; that order is the slot
			// order of the translated labels of the enter and rules buttons. Slots 4, 6, 7, 8, 9,
			// 11, 16 and several later ones are empty strings instead of lists.
			super.setContenuInitial(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("Français\r\nAnglais\r\nEspagnol\r\nChinois\r\nPortugais\r\nHindi\r\nRusse\r\nJaponais\r\nArabe\r\nIndonésien\r\nBengali\r\nAllemand\r\nSwahili\r\nMalais\r\nPolonais\r\nUkrainien\r\nNéerlandais\r\nRoumain\r\nTurc\r\nVietnamien\r\nThaï\r\nTamoul\r\nCoréen\r\nGrec\r\nTchèque\r\nHongrois\r\nSuédois\r\nDanois\r\nNorvégien\r\nItalien\r\nFinnois\r\nHébreu\r\nSlovaque\r\nBulgare\r\nSerbe",
			        "French\r\nEnglish\r\nSpanish\r\nChinese\r\nPortuguese\r\nHindi\r\nRussian\r\nJapanese\r\nArabic\r\nIndonesian\r\nBengali\r\nGerman\r\nSwahili\r\nMalay\r\nPolish\r\nUkrainian\r\nDutch\r\nRomanian\r\nTurkish\r\nVietnamese\r\nThai\r\nTamil\r\nKorean\r\nGreek\r\nCzech\r\nHungarian\r\nSwedish\r\nDanish\r\nNorwegian\r\nItalian\r\nFinnish\r\nHebrew\r\nSlovak\r\nBulgarian\r\nSerbian",
			        "Francés\r\nInglés\r\nEspañol\r\nChino\r\nPortugués\r\nHindi\r\nRuso\r\nJaponés\r\nÁrabe\r\nIndonesio\r\nBengalí\r\nAlemán\r\nSwahili\r\nMalayo\r\nPolaco\r\nUcraniano\r\nNeerlandés\r\nRumano\r\nTurco\r\nVietnamita\r\nTailandés\r\nTamil\r\nCoreano\r\nGriego\r\nCheco\r\nHúngaro\r\nSueco\r\nDanés\r\nNoruego\r\nItaliano\r\nFinlandés\r\nHebreo\r\nEslovaco\r\nBúlgaro\r\nSerbio",
			        "",
			        "Francês\r\nInglês\r\nEspanhol\r\nChinês\r\nPortuguês\r\nHindi\r\nRusso\r\nJaponês\r\nÁrabe\r\nIndonésio\r\nBengali\r\nAlemão\r\nSwahili\r\nMalaio\r\nPolonês\r\nUcraniano\r\nHolandês\r\nRomeno\r\nTurco\r\nVietnamita\r\nTailandês\r\nTamil\r\nCoreano\r\nGrego\r\nCheco\r\nHúngaro\r\nSueco\r\nDinamarquês\r\nNorueguês\r\nItaliano\r\nFinlandês\r\nHebraico\r\nEslovaco\r\nBúlgaro\r\nSérvio",
			        "",
			        "",
			        "",
			        "",
			        "Prancis\r\nInggris\r\nSpanyol\r\nCina\r\nPortugis\r\nHindi\r\nRusia\r\nJepang\r\nArab\r\nIndonesia\r\nBengali\r\nJerman\r\nSwahili\r\nMelayu\r\nPolandia\r\nUkraina\r\nBelanda\r\nRumania\r\nTurki\r\nVietnam\r\nThailand\r\nTamil\r\nKorea\r\nYunani\r\nCeko\r\nHongaria\r\nSwedia\r\nDenmark\r\nNorwegia\r\nItalia\r\nFinlandia\r\nIbrani\r\nSlovakia\r\nBulgaria\r\nSerbia",
			        "",
			        "Französisch\r\nEnglisch\r\nSpanisch\r\nChinesisch\r\nPortugiesisch\r\nHindi\r\nRussisch\r\nJapanisch\r\nArabisch\r\nIndonesisch\r\nBengalisch\r\nDeutsch\r\nSwahili\r\nMalaiisch\r\nPolnisch\r\nUkrainisch\r\nNiederländisch\r\nRumänisch\r\nTürkisch\r\nVietnamesisch\r\nThailändisch\r\nTamilisch\r\nKoreanisch\r\nGriechisch\r\nTschechisch\r\nUngarisch\r\nSchwedisch\r\nDänisch\r\nNorwegisch\r\nItalienisch\r\nFinnisch\r\nHebräisch\r\nSlowakisch\r\nBulgarisch\r\nSerbisch",
			        "Kifaransa\r\nKiingereza\r\nKihispania\r\nKichina\r\nKireno\r\nKihindi\r\nKirusi\r\nKijapani\r\nKiarabu\r\nKiindonesia\r\nKibengali\r\nKijerumani\r\nKiswahili\r\nKimalei\r\nKipolandi\r\nKiukreni\r\nKiholanzi\r\nKiromania\r\nKituruki\r\nKivietinamu\r\nKithai\r\nKitamil\r\nKikorea\r\nKigiriki\r\nKicheki\r\nKihungaria\r\nKiswidi\r\nKidenmaki\r\nKinorwe\r\nKiitaliano\r\nKifini\r\nKiebrania\r\nKislovakia\r\nKibulgaria\r\nKiserbia",
			        "Perancis\r\nInggeris\r\nSepanyol\r\nCina\r\nPortugis\r\nHindi\r\nRusia\r\nJepun\r\nArab\r\nIndonesia\r\nBengali\r\nJerman\r\nSwahili\r\nMelayu\r\nPolski\r\nUkraine\r\nBelanda\r\nRumania\r\nTurki\r\nVietnam\r\nThailand\r\nTamil\r\nKorea\r\nYunani\r\nCzech\r\nHungary\r\nSweden\r\nDenmark\r\nNorway\r\nItali\r\nFinland\r\nIbrani\r\nSlovakia\r\nBulgaria\r\nSerbia",
			        "Francuski\r\nAngielski\r\nHiszpański\r\nChiński\r\nPortugalski\r\nHindi\r\nRosyjski\r\nJapoński\r\nArabski\r\nIndonezyjski\r\nBengalski\r\nNiemiecki\r\nSuahili\r\nMalajski\r\nPolski\r\nUkraiński\r\nHolenderski\r\nRumuński\r\nTurecki\r\nWietnamski\r\nTajski\r\nTamilski\r\nKoreański\r\nGrecki\r\nCzeski\r\nWęgierski\r\nSzwedzki\r\nDuński\r\nNorweski\r\nWłoski\r\nFiński\r\nHebrajski\r\nSłowacki\r\nBułgarski\r\nSerbski",
			        "",
			        "Frans\r\nEngels\r\nSpaans\r\nChinees\r\nPortugees\r\nHindi\r\nRussisch\r\nJapans\r\nArabisch\r\nIndonesisch\r\nBengali\r\nDuits\r\nSwahili\r\nMaleis\r\nPools\r\nOekraïens\r\nNederlands\r\nRoemeens\r\nTurks\r\nVietnamees\r\nThais\r\nTamil\r\nKoreaans\r\nGrieks\r\nTsjechisch\r\nHongaars\r\nZweeds\r\nDeens\r\nNoors\r\nItaliaans\r\nFins\r\nHebreeuws\r\nSlowaaks\r\nBulgaars\r\nServisch",
			        "Francez\u0103\r\nEnglez\u0103\r\nSpaniol\u0103\r\nChinez\u0103\r\nPortughez\u0103\r\nHindi\r\nRus\u0103\r\nJaponez\u0103\r\nArab\u0103\r\nIndonezian\u0103\r\nBengalez\u0103\r\nGerman\u0103\r\nSwahili\r\nMalay\r\nPolonez\u0103\r\nUcrainean\u0103\r\nOlandez\u0103\r\nRom\u00E2n\u0103\r\nTurceasc\u0103\r\nVietnamez\u0103\r\nThailandez\u0103\r\nTamil\u0103\r\nCoreean\u0103\r\nGreac\u0103\r\nCeh\u0103\r\nMaghiar\u0103\r\nSuedez\u0103\r\nDanez\u0103\r\nNorvegian\u0103\r\nItalian\u0103\r\nFinlandez\u0103\r\nEbraic\u0103\r\nSlovac\u0103\r\nBulgar\u0103\r\nS\u00E2rb\u0103",
			        "Fransızca\r\nİngilizce\r\nİspanyolca\r\nÇince\r\nPortekizce\r\nHintçe\r\nRusça\r\nJaponca\r\nArapça\r\nEndonezyaca\r\nBengalce\r\nAlmanca\r\nSwahili\r\nMalayca\r\nLehçe\r\nUkraynaca\r\nFelemenkçe\r\nRumence\r\nTürkçe\r\nTiếng Việt\r\nภาษาไทย\r\nTamilce\r\nKorece\r\nYunanca\r\nÇekçe\r\nMacarca\r\nİsveççe\r\nDanca\r\nNorveççe\r\nİtalyanca\r\nFince\r\nİbranice\r\nSlovakça\r\nBulgarca\r\nSırpça",
			        "Tiếng Pháp\r\nTiếng Anh\r\nTiếng Tây Ban Nha\r\nTiếng Trung Quốc\r\nTiếng Bồ Đào Nha\r\nTiếng Hindi\r\nTiếng Nga\r\nTiếng Nhật\r\nTiếng Ả Rập\r\nTiếng Indonesia\r\nTiếng Bengali\r\nTiếng Đức\r\nTiếng Swahili\r\nTiếng Mã Lai\r\nTiếng Ba Lan\r\nTiếng Ukraina\r\nTiếng Hà Lan\r\nTiếng Rumani\r\nTiếng Thổ Nhĩ Kỳ\r\nTiếng Việt\r\nภาษาไทย\r\nTiếng Tamil\r\nTiếng Hàn Quốc\r\nTiếng Hy Lạp\r\nTiếng Séc\r\nTiếng Hungary\r\nTiếng Thụy Điển\r\nTiếng Đan Mạch\r\nTiếng Na Uy\r\nTiếng Ý\r\nTiếng Phần Lan\r\nTiếng Do Thái\r\nTiếng Slovak\r\nTiếng Bulgaria\r\nTiếng Serbia",
			        "",
			        "",
			        "",
			        "",
			        "Francouzština\r\nAngličtina\r\nŠpanělština\r\nČínština\r\nPortugalština\r\nHindština\r\nRuština\r\nJaponština\r\nArabština\r\nIndonéština\r\nBengálština\r\nNěmčina\r\nSwahili\r\nMalajština\r\nPolština\r\nUkrajinština\r\nNizozemština\r\nRumunština\r\nTurečtina\r\nVietnamština\r\nThajština\r\nTamilština\r\nKorejština\r\nŘečtina\r\nČeština\r\nMaďarština\r\nŠvédština\r\nDánština\r\nNorština\r\nItalština\r\nFinština\r\nHebrejština\r\nSlovenština\r\nBulharština\r\nSrbština",
			        "Francia\r\nAngol\r\nSpanyol\r\nKínai\r\nPortugál\r\nHindi\r\nOrosz\r\nJapán\r\nArab\r\nIndonéz\r\nBengáli\r\nNémet\r\nSwahili\r\nMaláj\r\nLengyel\r\nUkrajna\r\nHollandi\r\nRomán\r\nTörök\r\nVietnami\r\nThai\r\nTamil\r\nKoreai\r\nGörög\r\nCseh\r\nMagyar\r\nSvéd\r\nDán\r\nNorska\r\nOlasz\r\nFinn\r\nHéber\r\nSzlovák\r\nBolgár\r\nSzerb",
			        "Franska\r\nEngelska\r\nSpanska\r\nKinesiska\r\nPortugisiska\r\nHindi\r\nRyska\r\nJapanska\r\nArabiska\r\nIndonesiska\r\nBengali\r\nTyska\r\nSwahili\r\nMalajiska\r\nPolska\r\nUkrainska\r\nNederländska\r\nRumänska\r\nTurkiska\r\nVietnamesiska\r\nThailändska\r\nTamilska\r\nKoreanska\r\nGrekiska\r\nTjeckiska\r\nUngerska\r\nSvenska\r\nDanska\r\nNorska\r\nItalienska\r\nFinska\r\nHebreiska\r\nSlovakiska\r\nBulgariska\r\nSerbiska",
			        "Fransk\r\nEngelsk\r\nSpansk\r\nKinesisk\r\nPortugisisk\r\nHindi\r\nRussisk\r\nJapansk\r\nArabisk\r\nIndonesisk\r\nBengali\r\nTysk\r\nSwahili\r\nMalajisk\r\nPolsk\r\nUkrainsk\r\nNederlandsk\r\nRumænsk\r\nTyrkisk\r\nVietnamesisk\r\nThai\r\nTamilsk\r\nKoreansk\r\nGræsk\r\nTjekkisk\r\nUngarsk\r\nSvensk\r\nDansk\r\nNorsk\r\nItaliensk\r\nFinsk\r\nHebræisk\r\nSlovakisk\r\nBulgarsk\r\nSerbisk",
			        "Fransk\r\nEngelsk\r\nSpansk\r\nKinesisk\r\nPortugisisk\r\nHindi\r\nRussisk\r\nJapansk\r\nArabisk\r\nIndonesisk\r\nBengali\r\nTysk\r\nSwahili\r\nMalaysisk\r\nPolsk\r\nUkrainsk\r\nNederlandsk\r\nRumensk\r\nNorsk\r\nVietnamesisk\r\nThai\r\nTamilsk\r\nKoreansk\r\nGresk\r\nTsjekkisk\r\nUngarsk\r\nSvensk\r\nDansk\r\nNorsk\r\nItaliensk\r\nFinsk\r\nHebraisk\r\nSlovakisk\r\nBulgarsk\r\nSerbisk",
			        "Francese\r\nInglese\r\nSpagnolo\r\nCinese\r\nPortoghese\r\nHindi\r\nRusso\r\nGiapponese\r\nArabo\r\nIndonesiano\r\nBengali\r\nTedesco\r\nSwahili\r\nMalese\r\nPolacco\r\nUcraino\r\nOlandese\r\nRumeno\r\nTurco\r\nVietnamita\r\nThailandese\r\nTamil\r\nCoreano\r\nGreco\r\nCeco\r\nUngherese\r\nSvedese\r\nDanese\r\nNorvegese\r\nItaliano\r\nFinlandese\r\nEbraico\r\nSlovacco\r\nBulgaro\r\nSerbo",
			        "Ranska\r\nEnglanti\r\nEspanja\r\nKiina\r\nPortugali\r\nHindi\r\nVenäjä\r\nJapani\r\nArabia\r\nIndonesia\r\nBengali\r\nSaksa\r\nSwahili\r\nMalaiji\r\nPuola\r\nUkraina\r\nHollanti\r\nRomania\r\nTurkki\r\nVietnam\r\nThaimaa\r\nTamili\r\nKorea\r\nKreikka\r\nTšekki\r\nUnkari\r\nRuotsi\r\nTanska\r\nNorja\r\nItalia\r\nSuomi\r\nIvrit\r\nSlovensko\r\nBulgaria\r\nSerbia",
			        "",
			        "Francúzština\r\nAngličtina\r\nŠpanielčina\r\nČínština\r\nPortugalčina\r\nHindština\r\nRuština\r\nJaponština\r\nArabština\r\nIndonéština\r\nBengálština\r\nNemčina\r\nSwahili\r\nMalajština\r\nPolština\r\nUkrajinština\r\nNizozemština\r\nRumunština\r\nTurečtina\r\nVietnamština\r\nThajština\r\nTamilština\r\nKorejština\r\nŘečtina\r\nČeština\r\nMaďarština\r\nŠvédština\r\nDánština\r\nNorština\r\nItalština\r\nFinština\r\nHebrejština\r\nSlovenština\r\nBulharština\r\nSrbština",
			        "",
			        ""));
			// setTriee receives false; the written row order is the one that lines up with the
			// language slots above.
			super.setTriee(false);
			super.setTailleMin(0, 0);
			super.setTailleMax(Integer.MAX_VALUE, Integer.MAX_VALUE);
			super.setVisibleInitial(true);
			super.setAltitude(3);
			super.setAncrageInitial(8,
			        1000,
			        1000,
			        1000,
			        1000,
			        0,
			        false);
			super.setParamAccessibilite(false, "", "");
			super.setNumTab(2);
			super.setLettreAppel((char) 0xffff);
			super.setRetourneValeurProgrammation(false);
			// Persistence is off for the combo, while the window passes true to its own
			// setPersistant; the shown value comes from init instead.
			super.setPersistant(false);
			super.setTauxParallaxe(0, 0, false);
			// Label presence is off, so the "Langue:" text set above is configured but marked
			// absent.
			super.setPresenceLibelle(false);
			super.setOpacite(100);
			// The label style passes an empty font name with size -12; the item and selection
			// styles below name a font explicitly.
			super.setStyleLibelle(0,
			        creerPolice_GEN("", -12, 2, 0, 1, 0),
			        -1,
			        0,
			        8421504);
			super.setCadreExterieur(WDCadreFactory.creerCadre_GEN(1,
			        12632256,
			        4210752,
			        -1,
			        2.00d,
			        2.00d,
			        0,
			        1,
			        0,
			        null), 0, 0, 0, 0);
			// Five separate creerCadre_GEN calls with identical arguments, one per frame argument
			// of setCadreInterne.
			super.setCadreInterne(WDCadreFactory.creerCadre_GEN(1,
			        7697781,
			        0,
			        -1,
			        2.00d,
			        2.00d,
			        0,
			        1,
			        1,
			        null),
			        WDCadreFactory.creerCadre_GEN(1,
			                7697781,
			                0,
			                -1,
			                2.00d,
			                2.00d,
			                0,
			                1,
			                1,
			                null),
			        WDCadreFactory.creerCadre_GEN(1,
			                7697781,
			                0,
			                -1,
			                2.00d,
			                2.00d,
			                0,
			                1,
			                1,
			                null),
			        WDCadreFactory.creerCadre_GEN(1,
			                7697781,
			                0,
			                -1,
			                2.00d,
			                2.00d,
			                0,
			                1,
			                1,
			                null),
			        WDCadreFactory.creerCadre_GEN(1,
			                7697781,
			                0,
			                -1,
			                2.00d,
			                2.00d,
			                0,
			                1,
			                1,
			                null));
			// Item and selection styles share 2236962 as first value; the selection adds 14869218
			// and passes 5 instead of 1 as the fourth font argument.
			super.setStyleElement(2236962,
			        -1,
			        creerPolice_GEN("Roboto", -11, 2, 1, 1, 0),
			        86);
			super.setStyleSelection(2236962,
			        14869218,
			        creerPolice_GEN("Roboto", -11, 2, 5, 1, 0));
			// Five identical button frames followed by five equal values 5263440.
			super.setStyleBouton(WDCadreFactory.creerCadre_GEN(1,
			        14803425,
			        6381921,
			        -1,
			        2.00d,
			        2.00d,
			        0,
			        1,
			        0,
			        null),
			        WDCadreFactory.creerCadre_GEN(1,
			                14803425,
			                6381921,
			                -1,
			                2.00d,
			                2.00d,
			                0,
			                1,
			                0,
			                null),
			        WDCadreFactory.creerCadre_GEN(1,
			                14803425,
			                6381921,
			                -1,
			                2.00d,
			                2.00d,
			                0,
			                1,
			                0,
			                null),
			        WDCadreFactory.creerCadre_GEN(1,
			                14803425,
			                6381921,
			                -1,
			                2.00d,
			                2.00d,
			                0,
			                1,
			                0,
			                null),
			        WDCadreFactory.creerCadre_GEN(1,
			                14803425,
			                6381921,
			                -1,
			                2.00d,
			                2.00d,
			                0,
			                1,
			                0,
			                null),
			        5263440,
			        5263440,
			        5263440,
			        5263440,
			        5263440);
			// Mandatory entry is set to false; the following calls still configure the error and
			// indication texts, styles and pictograms with fixed values.
			super.setParamSaisieObligatoire(false);
			super.setParamErreurSaisieObligatoire(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        "",
			        ""),
			        true,
			        false,
			        false);
			super.setParamIndicationSaisieObligatoire(true, false, false);
			super.setStyleChampErreurSaisieObligatoire(null, null, 255, 255);
			super.setStyleLibelleErreurSaisieObligatoire(2236962,
			        creerPolice_GEN("Roboto", -8, 2, 0, 1, 0));
			// Pictogram values 21 and 141 are given for both the error case and the indication
			// case.
			super.setStylePictoErreurSaisieObligatoire(21, 141);
			super.setStyleChampIndicationSaisieObligatoire(null, null, 255, 255);
			super.setStyleLibelleIndicationSaisieObligatoire(2236962,
			        creerPolice_GEN("Roboto", -8, 2, 0, 1, 0));
			super.setStylePictoIndicationSaisieObligatoire(21, 141);
			// Only animation setting 42 is applied to the combo, with the same 1 and 200 as on the
			// buttons.
			super.setParamAnimationChamp(42, 1, 200);
			activerEcoute();
			super.terminerInitialisation();
		}

		/**
		 * Registers a selection listener rather than a click listener, so choices arrive in
		 * selectionLigne.
		 */
		@Override
		public void activerEcoute()
		{
			super.activerEcouteurSelection();
		}

		/**
		 * On each row selection, after the base handling, the combo itself is handed to
		 * GWDCPProceduresGlobales.fWD_changementLangue; the procedure receives the whole control,
		 * not a row index or text, and nothing here converts the row to a language.
		 */
		@Override
		public void selectionLigne()
		{
			super.selectionLigne();
			try
			{
				GWDCPProceduresGlobales.fWD_changementLangue(this);
			}
			catch (WDErreurNonFatale e)
			{
				e.catch_GEN();
			}
			catch (WDException e)
			{
				e.catch_GEN();
			}

		}

		/**
		 * After the base init, reads the "IdCombo" entry of the project singleton's vWD_Langue and
		 * writes it as the value of the object that WDContexte.getMoiMeme() returns; if that
		 * raises an error it goes to catch_GEN and no value is written here.
		 */
		@Override
		public void init()
		{
			super.init();
			try
			{
				WDContexte.getMoiMeme().setValeur(GWDPComposantApplication.getInstance().vWD_Langue
				        .get("IdCombo"));
			}
			catch (WDErreurNonFatale e)
			{
				e.catch_GEN();
			}
			catch (WDException e)
			{
				e.catch_GEN();
			}

		}
	}


	// Redéfinition de menu contextuel
	class GWDMMENU_CaptureEcranFenetre extends WDMenuContextuel
	{
		// Redéfinition de option de menu
		class GWDMOPT_AutoPortable extends WDOptionMenu
		{
			/**
			 * Passes its flag straight to WDOptionMenu; the menu's field initialisers create all
			 * six options with true.
			 */
			public GWDMOPT_AutoPortable(boolean bOptionsContinuer)
			{
				super(bOptionsContinuer);
			}

			/**
			 * Configures an option in the order shared by all six: base setup, window and
			 * container binding, identity, label, flags and number, then the selection listener.
			 */
			@Override
			public void initialiserObjet()
			{
				super.initialiserObjet();
				super.setFenetre(GWDFFEN_Entree.this.getWDFenetreThis());
				// The container is the enclosing menu instance, which is why each option is an
				// inner class of that menu.
				super.setConteneurMenu(GWDMMENU_CaptureEcranFenetre.this);
				super.setQuid(2801104462268245641l);
				super.setNom("OPT_AutoPortable");
				super.setType(40001);
				// The same label in all 35 slots.
				super.setLibelle(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("Capture Automatique PORTABLE",
				        "Capture Automatique PORTABLE",
				        "Capture Automatique PORTABLE",
				        "Capture Automatique PORTABLE",
				        "Capture Automatique PORTABLE",
				        "Capture Automatique PORTABLE",
				        "Capture Automatique PORTABLE",
				        "Capture Automatique PORTABLE",
				        "Capture Automatique PORTABLE",
				        "Capture Automatique PORTABLE",
				        "Capture Automatique PORTABLE",
				        "Capture Automatique PORTABLE",
				        "Capture Automatique PORTABLE",
				        "Capture Automatique PORTABLE",
				        "Capture Automatique PORTABLE",
				        "Capture Automatique PORTABLE",
				        "Capture Automatique PORTABLE",
				        "Capture Automatique PORTABLE",
				        "Capture Automatique PORTABLE",
				        "Capture Automatique PORTABLE",
				        "Capture Automatique PORTABLE",
				        "Capture Automatique PORTABLE",
				        "Capture Automatique PORTABLE",
				        "Capture Automatique PORTABLE",
				        "Capture Automatique PORTABLE",
				        "Capture Automatique PORTABLE",
				        "Capture Automatique PORTABLE",
				        "Capture Automatique PORTABLE",
				        "Capture Automatique PORTABLE",
				        "Capture Automatique PORTABLE",
				        "Capture Automatique PORTABLE",
				        "Capture Automatique PORTABLE",
				        "Capture Automatique PORTABLE",
				        "Capture Automatique PORTABLE",
				        "Capture Automatique PORTABLE"));
				super.setEtat(0);
				super.setImage("");
				super.setVisibleInitial(true);
				super.setCochee(false);
				// Option numbers across the menu are 2, 3, 4, 5, 7 and 8, in the order the options
				// are added; no option here uses 1 or 6.
				super.setNumero(2);
				// Each of the six options passes true here, matching isModeActionBar returning
				// true on the menu.
				super.setAffichageDansActionBar(true);
				super.setIconePredefinie(-1);
				// Registers the selection listener as the last step; this is what hooks
				// selectionOptionMenu for this option.
				activerEcouteSelection();
			}

			/**
			 * Not an override; a local helper that each option calls from its own
			 * initialiserObjet.
			 */
			public void activerEcouteSelection()
			{
				activerEcouteurSelectionMenu();
			}

			/**
			 * Starts automatic capture for the "PORTABLE" case; unlike the instant options it
			 * leaves the capture button visible during the call.
			 */
			@Override
			public void selectionOptionMenu()
			{
				super.selectionOptionMenu();
				try
				{
					// A new WDChaineU is built on each selection; the TABLETTE option differs from
					// this one only in this string, its name, identifier, label and number.
					GWDCPCOL_UtilitaireV1a.fWD_captureFenetreAutomatique(new WDChaineU("PORTABLE"));
				}
				catch (WDErreurNonFatale e)
				{
					e.catch_GEN();
				}
				catch (WDException e)
				{
					e.catch_GEN();
				}

			}
		}


		// Redéfinition de option de menu
		class GWDMOPT_AutoTablette extends WDOptionMenu
		{
			/**
			 * Same constructor as the other options: the flag goes straight to WDOptionMenu.
			 */
			public GWDMOPT_AutoTablette(boolean bOptionsContinuer)
			{
				super(bOptionsContinuer);
			}

			@Override
			public void initialiserObjet()
			{
				super.initialiserObjet();
				super.setFenetre(GWDFFEN_Entree.this.getWDFenetreThis());
				super.setConteneurMenu(GWDMMENU_CaptureEcranFenetre.this);
				super.setQuid(2801105947138322148l);
				super.setNom("OPT_AutoTablette");
				super.setType(40001);
				super.setLibelle(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("Capture Automatique TABLETTE",
				        "Capture Automatique TABLETTE",
				        "Capture Automatique TABLETTE",
				        "Capture Automatique TABLETTE",
				        "Capture Automatique TABLETTE",
				        "Capture Automatique TABLETTE",
				        "Capture Automatique TABLETTE",
				        "Capture Automatique TABLETTE",
				        "Capture Automatique TABLETTE",
				        "Capture Automatique TABLETTE",
				        "Capture Automatique TABLETTE",
				        "Capture Automatique TABLETTE",
				        "Capture Automatique TABLETTE",
				        "Capture Automatique TABLETTE",
				        "Capture Automatique TABLETTE",
				        "Capture Automatique TABLETTE",
				        "Capture Automatique TABLETTE",
				        "Capture Automatique TABLETTE",
				        "Capture Automatique TABLETTE",
				        "Capture Automatique TABLETTE",
				        "Capture Automatique TABLETTE",
				        "Capture Automatique TABLETTE",
				        "Capture Automatique TABLETTE",
				        "Capture Automatique TABLETTE",
				        "Capture Automatique TABLETTE",
				        "Capture Automatique TABLETTE",
				        "Capture Automatique TABLETTE",
				        "Capture Automatique TABLETTE",
				        "Capture Automatique TABLETTE",
				        "Capture Automatique TABLETTE",
				        "Capture Automatique TABLETTE",
				        "Capture Automatique TABLETTE",
				        "Capture Automatique TABLETTE",
				        "Capture Automatique TABLETTE",
				        "Capture Automatique TABLETTE"));
				super.setEtat(0);
				super.setImage("");
				super.setVisibleInitial(true);
				super.setCochee(false);
				// Number 3, right after the PORTABLE automatic option.
				super.setNumero(3);
				super.setAffichageDansActionBar(true);
				super.setIconePredefinie(-1);
				activerEcouteSelection();
			}

			public void activerEcouteSelection()
			{
				activerEcouteurSelectionMenu();
			}

			/**
			 * Same as the PORTABLE automatic option with "TABLETTE" passed instead; the capture
			 * button is not hidden.
			 */
			@Override
			public void selectionOptionMenu()
			{
				super.selectionOptionMenu();
				try
				{
					GWDCPCOL_UtilitaireV1a.fWD_captureFenetreAutomatique(new WDChaineU("TABLETTE"));
				}
				catch (WDErreurNonFatale e)
				{
					e.catch_GEN();
				}
				catch (WDException e)
				{
					e.catch_GEN();
				}

			}
		}


		// Redéfinition de option de menu
		class GWDMOPT_InstantanePortable extends WDOptionMenu
		{
			/**
			 * Same constructor as the other options.
			 */
			public GWDMOPT_InstantanePortable(boolean bOptionsContinuer)
			{
				super(bOptionsContinuer);
			}

			@Override
			public void initialiserObjet()
			{
				super.initialiserObjet();
				super.setFenetre(GWDFFEN_Entree.this.getWDFenetreThis());
				super.setConteneurMenu(GWDMMENU_CaptureEcranFenetre.this);
				super.setQuid(2801106638706402393l);
				super.setNom("OPT_InstantanePortable");
				super.setType(40001);
				super.setLibelle(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("Capture Instantanée PORTABLE",
				        "Capture Instantanée PORTABLE",
				        "Capture Instantanée PORTABLE",
				        "Capture Instantanée PORTABLE",
				        "Capture Instantanée PORTABLE",
				        "Capture Instantanée PORTABLE",
				        "Capture Instantanée PORTABLE",
				        "Capture Instantanée PORTABLE",
				        "Capture Instantanée PORTABLE",
				        "Capture Instantanée PORTABLE",
				        "Capture Instantanée PORTABLE",
				        "Capture Instantanée PORTABLE",
				        "Capture Instantanée PORTABLE",
				        "Capture Instantanée PORTABLE",
				        "Capture Instantanée PORTABLE",
				        "Capture Instantanée PORTABLE",
				        "Capture Instantanée PORTABLE",
				        "Capture Instantanée PORTABLE",
				        "Capture Instantanée PORTABLE",
				        "Capture Instantanée PORTABLE",
				        "Capture Instantanée PORTABLE",
				        "Capture Instantanée PORTABLE",
				        "Capture Instantanée PORTABLE",
				        "Capture Instantanée PORTABLE",
				        "Capture Instantanée PORTABLE",
				        "Capture Instantanée PORTABLE",
				        "Capture Instantanée PORTABLE",
				        "Capture Instantanée PORTABLE",
				        "Capture Instantanée PORTABLE",
				        "Capture Instantanée PORTABLE",
				        "Capture Instantanée PORTABLE",
				        "Capture Instantanée PORTABLE",
				        "Capture Instantanée PORTABLE",
				        "Capture Instantanée PORTABLE",
				        "Capture Instantanée PORTABLE"));
				super.setEtat(0);
				super.setImage("");
				super.setVisibleInitial(true);
				super.setCochee(false);
				// Number 4, first of the instant capture options.
				super.setNumero(4);
				super.setAffichageDansActionBar(true);
				super.setIconePredefinie(-1);
				activerEcouteSelection();
			}

			public void activerEcouteSelection()
			{
				activerEcouteurSelectionMenu();
			}

			/**
			 * Hides the capture button, captures the current window with the "PORTABLE" setting,
			 * then shows the button again, so the button itself is not part of the capture.
			 */
			@Override
			public void selectionOptionMenu()
			{
				super.selectionOptionMenu();
				// Le bouton de capture est masqué pendant la capture
				try
				{
					// All three steps share one try: if the capture call throws, the re-show below
					// is skipped and the button stays hidden until something else shows it.
					mWD_BTN_CaptureFenetre.setProp(EWDPropriete.PROP_VISIBLE, false);
					// The window name is read from WDContexte.getMaFenetre() through PROP_NOM at
					// the time of selection, not taken from a fixed string.
					GWDCPCOL_UtilitaireV1a.fWD_captureFenetreInstantane(new WDChaineU("PORTABLE"), WDContexte.getMaFenetre().getProp(EWDPropriete.PROP_NOM));
					mWD_BTN_CaptureFenetre.setProp(EWDPropriete.PROP_VISIBLE, true);
				}
				catch (WDErreurNonFatale e)
				{
					e.catch_GEN();
				}
				catch (WDException e)
				{
					e.catch_GEN();
				}

			}
		}


		// Redéfinition de option de menu
		class GWDMOPT_InstantaneTablette extends WDOptionMenu
		{
			/**
			 * Same constructor as the other options.
			 */
			public GWDMOPT_InstantaneTablette(boolean bOptionsContinuer)
			{
				super(bOptionsContinuer);
			}

			@Override
			public void initialiserObjet()
			{
				super.initialiserObjet();
				super.setFenetre(GWDFFEN_Entree.this.getWDFenetreThis());
				super.setConteneurMenu(GWDMMENU_CaptureEcranFenetre.this);
				super.setQuid(2801106681656216550l);
				super.setNom("OPT_InstantaneTablette");
				super.setType(40001);
				super.setLibelle(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("Capture Instantanée TABLETTE",
				        "Capture Instantanée TABLETTE",
				        "Capture Instantanée TABLETTE",
				        "Capture Instantanée TABLETTE",
				        "Capture Instantanée TABLETTE",
				        "Capture Instantanée TABLETTE",
				        "Capture Instantanée TABLETTE",
				        "Capture Instantanée TABLETTE",
				        "Capture Instantanée TABLETTE",
				        "Capture Instantanée TABLETTE",
				        "Capture Instantanée TABLETTE",
				        "Capture Instantanée TABLETTE",
				        "Capture Instantanée TABLETTE",
				        "Capture Instantanée TABLETTE",
				        "Capture Instantanée TABLETTE",
				        "Capture Instantanée TABLETTE",
				        "Capture Instantanée TABLETTE",
				        "Capture Instantanée TABLETTE",
				        "Capture Instantanée TABLETTE",
				        "Capture Instantanée TABLETTE",
				        "Capture Instantanée TABLETTE",
				        "Capture Instantanée TABLETTE",
				        "Capture Instantanée TABLETTE",
				        "Capture Instantanée TABLETTE",
				        "Capture Instantanée TABLETTE",
				        "Capture Instantanée TABLETTE",
				        "Capture Instantanée TABLETTE",
				        "Capture Instantanée TABLETTE",
				        "Capture Instantanée TABLETTE",
				        "Capture Instantanée TABLETTE",
				        "Capture Instantanée TABLETTE",
				        "Capture Instantanée TABLETTE",
				        "Capture Instantanée TABLETTE",
				        "Capture Instantanée TABLETTE",
				        "Capture Instantanée TABLETTE"));
				super.setEtat(0);
				super.setImage("");
				super.setVisibleInitial(true);
				super.setCochee(false);
				// Number 5, after the PORTABLE instant option.
				super.setNumero(5);
				super.setAffichageDansActionBar(true);
				super.setIconePredefinie(-1);
				activerEcouteSelection();
			}

			public void activerEcouteSelection()
			{
				activerEcouteurSelectionMenu();
			}

			/**
			 * Same hide, capture, show sequence as the PORTABLE instant option, with "TABLETTE"
			 * passed.
			 */
			@Override
			public void selectionOptionMenu()
			{
				super.selectionOptionMenu();
				try
				{
					// If the capture call below fails, the re-show step is skipped and the button
					// stays hidden.
					mWD_BTN_CaptureFenetre.setProp(EWDPropriete.PROP_VISIBLE, false);
					GWDCPCOL_UtilitaireV1a.fWD_captureFenetreInstantane(new WDChaineU("TABLETTE"), WDContexte.getMaFenetre().getProp(EWDPropriete.PROP_NOM));
					mWD_BTN_CaptureFenetre.setProp(EWDPropriete.PROP_VISIBLE, true);
				}
				catch (WDErreurNonFatale e)
				{
					e.catch_GEN();
				}
				catch (WDException e)
				{
					e.catch_GEN();
				}

			}
		}


		// Redéfinition de option de menu
		class GWDMOPT_Instantane3sPortable extends WDOptionMenu
		{
			/**
			 * Same constructor as the other options.
			 */
			public GWDMOPT_Instantane3sPortable(boolean bOptionsContinuer)
			{
				super(bOptionsContinuer);
			}

			@Override
			public void initialiserObjet()
			{
				super.initialiserObjet();
				super.setFenetre(GWDFFEN_Entree.this.getWDFenetreThis());
				super.setConteneurMenu(GWDMMENU_CaptureEcranFenetre.this);
				super.setQuid(2801106746081003259l);
				// The name string carries an accent although the class name does not; code looking
				// the option up by name must use this exact spelling.
				super.setNom("OPT_Instantané3sPortable");
				super.setType(40001);
				super.setLibelle(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("Capture instantané après 3s PORTABLE",
				        "Capture instantané après 3s PORTABLE",
				        "Capture instantané après 3s PORTABLE",
				        "Capture instantané après 3s PORTABLE",
				        "Capture instantané après 3s PORTABLE",
				        "Capture instantané après 3s PORTABLE",
				        "Capture instantané après 3s PORTABLE",
				        "Capture instantané après 3s PORTABLE",
				        "Capture instantané après 3s PORTABLE",
				        "Capture instantané après 3s PORTABLE",
				        "Capture instantané après 3s PORTABLE",
				        "Capture instantané après 3s PORTABLE",
				        "Capture instantané après 3s PORTABLE",
				        "Capture instantané après 3s PORTABLE",
				        "Capture instantané après 3s PORTABLE",
				        "Capture instantané après 3s PORTABLE",
				        "Capture instantané après 3s PORTABLE",
				        "Capture instantané après 3s PORTABLE",
				        "Capture instantané après 3s PORTABLE",
				        "Capture instantané après 3s PORTABLE",
				        "Capture instantané après 3s PORTABLE",
				        "Capture instantané après 3s PORTABLE",
				        "Capture instantané après 3s PORTABLE",
				        "Capture instantané après 3s PORTABLE",
				        "Capture instantané après 3s PORTABLE",
				        "Capture instantané après 3s PORTABLE",
				        "Capture instantané après 3s PORTABLE",
				        "Capture instantané après 3s PORTABLE",
				        "Capture instantané après 3s PORTABLE",
				        "Capture instantané après 3s PORTABLE",
				        "Capture instantané après 3s PORTABLE",
				        "Capture instantané après 3s PORTABLE",
				        "Capture instantané après 3s PORTABLE",
				        "Capture instantané après 3s PORTABLE",
				        "Capture instantané après 3s PORTABLE"));
				super.setEtat(0);
				super.setImage("");
				super.setVisibleInitial(true);
				super.setCochee(false);
				// Number 7, after a gap following 5.
				super.setNumero(7);
				super.setAffichageDansActionBar(true);
				super.setIconePredefinie(-1);
				activerEcouteSelection();
			}

			public void activerEcouteSelection()
			{
				activerEcouteurSelectionMenu();
			}

			/**
			 * Hides the capture button, waits through multitache with a fixed WDDuree, captures
			 * with "PORTABLE" and the current window name, then shows the button again; the
			 * option's label announces a capture after 3s.
			 */
			@Override
			public void selectionOptionMenu()
			{
				super.selectionOptionMenu();
				try
				{
					mWD_BTN_CaptureFenetre.setProp(EWDPropriete.PROP_VISIBLE, false);
					// The wait sits between hiding and capturing, so the button is already hidden
					// for the whole delay; an error here also skips the re-show.
					WDAPIVM_Commun.multitache(new WDDuree("-0000003000"));
					// Unlike the two instant options, the window name is joined with an empty
					// string through opPlus before being passed.
					GWDCPCOL_UtilitaireV1a.fWD_captureFenetreInstantane(new WDChaineU("PORTABLE"), WDContexte.getMaFenetre().getProp(EWDPropriete.PROP_NOM).opPlus(""));
					mWD_BTN_CaptureFenetre.setProp(EWDPropriete.PROP_VISIBLE, true);
				}
				catch (WDErreurNonFatale e)
				{
					e.catch_GEN();
				}
				catch (WDException e)
				{
					e.catch_GEN();
				}

			}
		}


		// Redéfinition de option de menu
		class GWDMOPT_Instantane3sTablette extends WDOptionMenu
		{
			/**
			 * Same constructor as the other options.
			 */
			public GWDMOPT_Instantane3sTablette(boolean bOptionsContinuer)
			{
				super(bOptionsContinuer);
			}

			@Override
			public void initialiserObjet()
			{
				super.initialiserObjet();
				super.setFenetre(GWDFFEN_Entree.this.getWDFenetreThis());
				super.setConteneurMenu(GWDMMENU_CaptureEcranFenetre.this);
				super.setQuid(2801106771850943872l);
				super.setNom("OPT_Instantané3sTablette");
				super.setType(40001);
				super.setLibelle(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("Capture instantané après 3s TABLETTE",
				        "Capture instantané après 3s TABLETTE",
				        "Capture instantané après 3s TABLETTE",
				        "Capture instantané après 3s TABLETTE",
				        "Capture instantané après 3s TABLETTE",
				        "Capture instantané après 3s TABLETTE",
				        "Capture instantané après 3s TABLETTE",
				        "Capture instantané après 3s TABLETTE",
				        "Capture instantané après 3s TABLETTE",
				        "Capture instantané après 3s TABLETTE",
				        "Capture instantané après 3s TABLETTE",
				        "Capture instantané après 3s TABLETTE",
				        "Capture instantané après 3s TABLETTE",
				        "Capture instantané après 3s TABLETTE",
				        "Capture instantané après 3s TABLETTE",
				        "Capture instantané après 3s TABLETTE",
				        "Capture instantané après 3s TABLETTE",
				        "Capture instantané après 3s TABLETTE",
				        "Capture instantané après 3s TABLETTE",
				        "Capture instantané après 3s TABLETTE",
				        "Capture instantané après 3s TABLETTE",
				        "Capture instantané après 3s TABLETTE",
				        "Capture instantané après 3s TABLETTE",
				        "Capture instantané après 3s TABLETTE",
				        "Capture instantané après 3s TABLETTE",
				        "Capture instantané après 3s TABLETTE",
				        "Capture instantané après 3s TABLETTE",
				        "Capture instantané après 3s TABLETTE",
				        "Capture instantané après 3s TABLETTE",
				        "Capture instantané après 3s TABLETTE",
				        "Capture instantané après 3s TABLETTE",
				        "Capture instantané après 3s TABLETTE",
				        "Capture instantané après 3s TABLETTE",
				        "Capture instantané après 3s TABLETTE",
				        "Capture instantané après 3s TABLETTE"));
				super.setEtat(0);
				super.setImage("");
				super.setVisibleInitial(true);
				super.setCochee(false);
				// Number 8, the highest in the menu.
				super.setNumero(8);
				super.setAffichageDansActionBar(true);
				super.setIconePredefinie(-1);
				activerEcouteSelection();
			}

			public void activerEcouteSelection()
			{
				activerEcouteurSelectionMenu();
			}

			/**
			 * Same delayed sequence as the PORTABLE variant, with "TABLETTE" passed.
			 */
			@Override
			public void selectionOptionMenu()
			{
				super.selectionOptionMenu();
				try
				{
					mWD_BTN_CaptureFenetre.setProp(EWDPropriete.PROP_VISIBLE, false);
					// The button stays hidden for the whole wait; a failure here or in the capture
					// leaves it hidden.
					WDAPIVM_Commun.multitache(new WDDuree("-0000003000"));
					// As in the PORTABLE delayed option, the window name is joined with an empty
					// string before the call.
					GWDCPCOL_UtilitaireV1a.fWD_captureFenetreInstantane(new WDChaineU("TABLETTE"), WDContexte.getMaFenetre().getProp(EWDPropriete.PROP_NOM).opPlus(""));
					mWD_BTN_CaptureFenetre.setProp(EWDPropriete.PROP_VISIBLE, true);
				}
				catch (WDErreurNonFatale e)
				{
					e.catch_GEN();
				}
				catch (WDException e)
				{
					e.catch_GEN();
				}

			}
		}


		/**
		 * Configures the menu itself, then its options through initialiserSousObjets; the window
		 * calls this after every control, including the capture button that points at this menu.
		 */
		@Override
		public void initialiserObjet()
		{
			super.initialiserObjet();
			super.setFenetre(GWDFFEN_Entree.this.getWDFenetreThis());
			super.setQuid(2801104462268180105l);
			super.setNom("MENU_CaptureEcranFenetre");
			super.setType(40001);
			// The title "Menu" fills every slot except slots 3 and 4, which are empty.
			super.setTitreMenu(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("Menu",
			        "Menu",
			        "",
			        "",
			        "Menu",
			        "Menu",
			        "Menu",
			        "Menu",
			        "Menu",
			        "Menu",
			        "Menu",
			        "Menu",
			        "Menu",
			        "Menu",
			        "Menu",
			        "Menu",
			        "Menu",
			        "Menu",
			        "Menu",
			        "Menu",
			        "Menu",
			        "Menu",
			        "Menu",
			        "Menu",
			        "Menu",
			        "Menu",
			        "Menu",
			        "Menu",
			        "Menu",
			        "Menu",
			        "Menu",
			        "Menu",
			        "Menu",
			        "Menu",
			        "Menu"));
			// Rest and hover option styles get identical values and a font built by the window's
			// creerPolice_GEN, named explicitly through GWDFFEN_Entree.this.
			super.setStyleOptionRepos(-16777215,
			        -16777215,
			        GWDFFEN_Entree.this.creerPolice_GEN("Tahoma", -11, 2, 0, 1, 0));
			super.setStyleOptionSurvol(-16777215,
			        -16777215,
			        GWDFFEN_Entree.this.creerPolice_GEN("Tahoma", -11, 2, 0, 1, 0));
			// Calls the window's activerEcoute, whose body is empty, so this registers nothing;
			// each option registers its own selection listener instead.
			GWDFFEN_Entree.this.activerEcoute();
			// The options are set up only after the menu's own properties are in place.
			initialiserSousObjets();
		}

		/**
		 * Initialises each option and then adds it, one at a time, in the order AutoPortable,
		 * AutoTablette, InstantanePortable, InstantaneTablette, Instantane3sPortable,
		 * Instantane3sTablette, which is also the rising order of their numbers 2 to 8.
		 */
		@Override
		public void initialiserSousObjets()
		{
			mWD_OPT_AutoPortable.initialiserObjet();
			super.ajouterMenu(mWD_OPT_AutoPortable);
			mWD_OPT_AutoTablette.initialiserObjet();
			super.ajouterMenu(mWD_OPT_AutoTablette);
			mWD_OPT_InstantanePortable.initialiserObjet();
			super.ajouterMenu(mWD_OPT_InstantanePortable);
			mWD_OPT_InstantaneTablette.initialiserObjet();
			super.ajouterMenu(mWD_OPT_InstantaneTablette);
			mWD_OPT_Instantane3sPortable.initialiserObjet();
			super.ajouterMenu(mWD_OPT_Instantane3sPortable);
			mWD_OPT_Instantane3sTablette.initialiserObjet();
			super.ajouterMenu(mWD_OPT_Instantane3sTablette);
		}

		/**
		 * Returns true every time; each option also passes true to setAffichageDansActionBar.
		 */
		@Override
		public boolean isModeActionBar()
		{
			return true;
		}

		/**
		 * These field initialisers create the six options, each with true, whenever a menu object
		 * is constructed in creerChamps; initialiserSousObjets later configures and adds them.
		 */
		public GWDMOPT_AutoPortable mWD_OPT_AutoPortable = new GWDMOPT_AutoPortable(true);
		public GWDMOPT_AutoTablette mWD_OPT_AutoTablette = new GWDMOPT_AutoTablette(true);
		public GWDMOPT_InstantanePortable mWD_OPT_InstantanePortable = new GWDMOPT_InstantanePortable(true);
		public GWDMOPT_InstantaneTablette mWD_OPT_InstantaneTablette = new GWDMOPT_InstantaneTablette(true);
		public GWDMOPT_Instantane3sPortable mWD_OPT_Instantane3sPortable = new GWDMOPT_Instantane3sPortable(true);
		public GWDMOPT_Instantane3sTablette mWD_OPT_Instantane3sTablette = new GWDMOPT_Instantane3sTablette(true);
	}


	// Liste des champs
	public GWDBTN_CaptureFenetre mWD_BTN_CaptureFenetre;
	/**
	 * The fields in this list stay null until creerChamps assigns them, and initialiserObjet,
	 * declarerGlobale and several handlers dereference them.
	 */
	public GWDBTN_Entrer mWD_BTN_Entrer;
	public GWDBTN_Regle mWD_BTN_Regle;
	public GWDCOMBO_Langue mWD_COMBO_Langue;
	/**
	 * The capture button points at this menu, and the window registers it with
	 * ajouterMenuContextuel.
	 */
	public GWDMMENU_CaptureEcranFenetre mWD_MENU_CaptureEcranFenetre;
	/**
	 * A plain WDGroupe with no subclass; it is named through init and holds only the capture
	 * button.
	 */
	public WDGroupe mWD_GR_Capture;


	/**
	 * Configures the window, then names and adds the group, then configures and adds each child,
	 * then the menu, and finishes last. Every child it touches must already exist, so creerChamps
	 * has to run first.
	 */
	@Override
	public void initialiserObjet()
	{
		super.setQuid(2745774765678101030l);
		super.setChecksum("");
		// The name includes an accented letter; any code comparing window names must use the same
		// spelling.
		super.setNom("FEN_Entrée");
		super.setType(1);
		super.setBulle(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("",
		        "",
		        "",
		        "",
		        "",
		        "",
		        "",
		        "",
		        "",
		        "",
		        "",
		        "",
		        "",
		        "",
		        "",
		        "",
		        "",
		        "",
		        "",
		        "",
		        "",
		        "",
		        "",
		        "",
		        "",
		        "",
		        "",
		        "",
		        "",
		        "",
		        "",
		        "",
		        "",
		        "",
		        ""));
		super.setMenuContextuelSysteme();
		super.setCurseurSouris(0);
		super.setNote("",
		        fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("",
		                "",
		                "",
		                "",
		                "",
		                "",
		                "",
		                "",
		                "",
		                "",
		                "",
		                "",
		                "",
		                "",
		                "",
		                "",
		                "",
		                "",
		                "",
		                "",
		                "",
		                "",
		                "",
		                "",
		                "",
		                "",
		                "",
		                "",
		                "",
		                "",
		                "",
		                "",
		                "",
		                "",
		                ""));
		super.setCouleur(0);
		super.setCouleurFond(16777215);
		super.setPositionInitiale(0, 0);
		// The 320 by 320 size is the one the control positions add up against, for example the
		// enter button ending at 42 + 277 = 319 across.
		super.setTailleInitiale(320, 320);
		// The fixed title is the same in every slot; declarerGlobale overwrites it with
		// vWD_TitreSelonLangue.
		super.setTitre(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("Entrée",
		        "Entrée",
		        "Entrée",
		        "Entrée",
		        "Entrée",
		        "Entrée",
		        "Entrée",
		        "Entrée",
		        "Entrée",
		        "Entrée",
		        "Entrée",
		        "Entrée",
		        "Entrée",
		        "Entrée",
		        "Entrée",
		        "Entrée",
		        "Entrée",
		        "Entrée",
		        "Entrée",
		        "Entrée",
		        "Entrée",
		        "Entrée",
		        "Entrée",
		        "Entrée",
		        "Entrée",
		        "Entrée",
		        "Entrée",
		        "Entrée",
		        "Entrée",
		        "Entrée",
		        "Entrée",
		        "Entrée",
		        "Entrée",
		        "Entrée",
		        "Entrée"));
		super.setTailleMin(-1, -1);
		// Maximum 20000 on both axes, with -1, -1 as minimum.
		super.setTailleMax(20000, 20000);
		super.setVisibleInitial(true);
		super.setPositionFenetre(3);
		// The window passes true to setPersistant, while the combo passes false.
		super.setPersistant(true);
		super.setGFI(true);
		super.setAnimationFenetre(0);
		// The same background file is listed in every slot; declarerGlobale swaps it through
		// PROP_IMAGEFOND when the configured image field is not empty.
		super.setImageFond(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("D:\\Mes Projets Mobile\\ComposantApplication\\Exe\\IMAGE\\FondEntree.png",
		        "D:\\Mes Projets Mobile\\ComposantApplication\\Exe\\IMAGE\\FondEntree.png",
		        "D:\\Mes Projets Mobile\\ComposantApplication\\Exe\\IMAGE\\FondEntree.png",
		        "D:\\Mes Projets Mobile\\ComposantApplication\\Exe\\IMAGE\\FondEntree.png",
		        "D:\\Mes Projets Mobile\\ComposantApplication\\Exe\\IMAGE\\FondEntree.png",
		        "D:\\Mes Projets Mobile\\ComposantApplication\\Exe\\IMAGE\\FondEntree.png",
		        "D:\\Mes Projets Mobile\\ComposantApplication\\Exe\\IMAGE\\FondEntree.png",
		        "D:\\Mes Projets Mobile\\ComposantApplication\\Exe\\IMAGE\\FondEntree.png",
		        "D:\\Mes Projets Mobile\\ComposantApplication\\Exe\\IMAGE\\FondEntree.png",
		        "D:\\Mes Projets Mobile\\ComposantApplication\\Exe\\IMAGE\\FondEntree.png",
		        "D:\\Mes Projets Mobile\\ComposantApplication\\Exe\\IMAGE\\FondEntree.png",
		        "D:\\Mes Projets Mobile\\ComposantApplication\\Exe\\IMAGE\\FondEntree.png",
		        "D:\\Mes Projets Mobile\\ComposantApplication\\Exe\\IMAGE\\FondEntree.png",
		        "D:\\Mes Projets Mobile\\ComposantApplication\\Exe\\IMAGE\\FondEntree.png",
		        "D:\\Mes Projets Mobile\\ComposantApplication\\Exe\\IMAGE\\FondEntree.png",
		        "D:\\Mes Projets Mobile\\ComposantApplication\\Exe\\IMAGE\\FondEntree.png",
		        "D:\\Mes Projets Mobile\\ComposantApplication\\Exe\\IMAGE\\FondEntree.png",
		        "D:\\Mes Projets Mobile\\ComposantApplication\\Exe\\IMAGE\\FondEntree.png",
		        "D:\\Mes Projets Mobile\\ComposantApplication\\Exe\\IMAGE\\FondEntree.png",
		        "D:\\Mes Projets Mobile\\ComposantApplication\\Exe\\IMAGE\\FondEntree.png",
		        "D:\\Mes Projets Mobile\\ComposantApplication\\Exe\\IMAGE\\FondEntree.png",
		        "D:\\Mes Projets Mobile\\ComposantApplication\\Exe\\IMAGE\\FondEntree.png",
		        "D:\\Mes Projets Mobile\\ComposantApplication\\Exe\\IMAGE\\FondEntree.png",
		        "D:\\Mes Projets Mobile\\ComposantApplication\\Exe\\IMAGE\\FondEntree.png",
		        "D:\\Mes Projets Mobile\\ComposantApplication\\Exe\\IMAGE\\FondEntree.png",
		        "D:\\Mes Projets Mobile\\ComposantApplication\\Exe\\IMAGE\\FondEntree.png",
		        "D:\\Mes Projets Mobile\\ComposantApplication\\Exe\\IMAGE\\FondEntree.png",
		        "D:\\Mes Projets Mobile\\ComposantApplication\\Exe\\IMAGE\\FondEntree.png",
		        "D:\\Mes Projets Mobile\\ComposantApplication\\Exe\\IMAGE\\FondEntree.png",
		        "D:\\Mes Projets Mobile\\ComposantApplication\\Exe\\IMAGE\\FondEntree.png",
		        "D:\\Mes Projets Mobile\\ComposantApplication\\Exe\\IMAGE\\FondEntree.png",
		        "D:\\Mes Projets Mobile\\ComposantApplication\\Exe\\IMAGE\\FondEntree.png",
		        "D:\\Mes Projets Mobile\\ComposantApplication\\Exe\\IMAGE\\FondEntree.png",
		        "D:\\Mes Projets Mobile\\ComposantApplication\\Exe\\IMAGE\\FondEntree.png",
		        "D:\\Mes Projets Mobile\\ComposantApplication\\Exe\\IMAGE\\FondEntree.png"),
		        8,
		        0,
		        1);
		super.setCouleurTexteAutomatique(-201326592);
		super.setCouleurBarreSysteme(0);
		super.setCopieEcranAutorisee(true);
		super.setAncrageAuContenu(0);
		// The window's activerEcoute is empty, so this registers nothing; it runs before any child
		// is set up.
		activerEcoute();
		// The group is named and added before the buttons because the capture button's
		// initialiserObjet passes it to setGroupe.
		mWD_GR_Capture.init("GR_Capture");
		ajouter("GR_Capture", mWD_GR_Capture);
		// Each child is configured and then added under the same name it gave itself through
		// setNom; the order here (enter, rules, combo, capture) differs from the tab numbers 4, 1,
		// 2, 3.
		mWD_BTN_Entrer.initialiserObjet();
		super.ajouter("BTN_Entrer", mWD_BTN_Entrer);
		mWD_BTN_Regle.initialiserObjet();
		super.ajouter("BTN_Regle", mWD_BTN_Regle);
		mWD_COMBO_Langue.initialiserObjet();
		super.ajouter("COMBO_Langue", mWD_COMBO_Langue);
		mWD_BTN_CaptureFenetre.initialiserObjet();
		super.ajouter("BTN_CaptureFenetre", mWD_BTN_CaptureFenetre);
		// The menu comes last, after the capture button that refers to it, and is registered with
		// ajouterMenuContextuel rather than ajouter.
		mWD_MENU_CaptureEcranFenetre.initialiserObjet();
		ajouterMenuContextuel(mWD_MENU_CaptureEcranFenetre);
		// Finishing is the final step, after every child and the menu have been added.
		super.terminerInitialisation();
	}

	/**
	 * Empty body: the window registers no listeners of its own, and the menu's initialiserObjet
	 * also calls this with no effect.
	 */
	@Override
	public void activerEcoute()
	{
	}

	/**
	 * Creates the group, the three buttons, the combo and the menu; constructing the menu also
	 * creates its six options. Nothing is configured here, so initialiserObjet must follow before
	 * any field is used, and the group must exist before the capture button is configured.
	 */
	@Override
	protected void creerChamps()
	{
		mWD_GR_Capture = new WDGroupe();
		mWD_BTN_Entrer = new GWDBTN_Entrer();
		mWD_BTN_Regle = new GWDBTN_Regle();
		mWD_COMBO_Langue = new GWDCOMBO_Langue();
		mWD_BTN_CaptureFenetre = new GWDBTN_CaptureFenetre();
		mWD_MENU_CaptureEcranFenetre = new GWDMMENU_CaptureEcranFenetre();
	}

	/**
	 * Applies settings from GWDCPParam and the project after the base declaration: the title, the
	 * capture button's visibility, then optional overrides for images, colours and the enter
	 * button's font size. All steps share one try block, so an error in any one skips every step
	 * after it.
	 */
	@Override
	public void declarerGlobale(WDObjet[] parrayParametreExterne)
	{
		// Passes the external parameters to the base with two zero arguments before any property
		// is touched.
		super.declarerGlobale(parrayParametreExterne, 0, 0);
		try
		{
			// Replaces the fixed title set in initialiserObjet with the project's
			// vWD_TitreSelonLangue.
			WDContexte.getMoiMeme().setProp(EWDPropriete.PROP_TITRE, GWDPComposantApplication.getInstance().vWD_TitreSelonLangue);
			// Visible only when both the mWD_FaireCaptureEcran flag of vWD_General and test mode
			// are true; the non-short-circuit & evaluates both sides. With the flag true outside
			// test mode the result is false, and the button stays hidden as it started.
			mWD_BTN_CaptureFenetre.setProp(EWDPropriete.PROP_VISIBLE, (GWDCPParam.vWD_General.checkType(GWDCstConfigGlobal.class)).mWD_FaireCaptureEcran.getBoolean() & WDAPIVM_Commun.enModeTest().getBoolean());
			// Each override below applies only when the configured field differs from the empty
			// string, so an empty field keeps the design value; checkType is called again in every
			// test and in every assignment.
			if((GWDCPParam.vWD_FenEntree.checkType(GWDCStFenetreEntree.class)).mWD_ImageFond.opDiff(""))
			{
				WDContexte.getMoiMeme().setProp(EWDPropriete.PROP_IMAGEFOND, (GWDCPParam.vWD_FenEntree.checkType(GWDCStFenetreEntree.class)).mWD_ImageFond);
			}

			// Background colour override, same empty-string test.
			if((GWDCPParam.vWD_FenEntree.checkType(GWDCStFenetreEntree.class)).mWD_CouleurFond.opDiff(""))
			{
				WDContexte.getMoiMeme().setProp(EWDPropriete.PROP_COULEURFOND, (GWDCPParam.vWD_FenEntree.checkType(GWDCStFenetreEntree.class)).mWD_CouleurFond);
			}

			// Colour override for the rules button only.
			if((GWDCPParam.vWD_FenEntree.checkType(GWDCStFenetreEntree.class)).mWD_BTN_RegleCouleur.opDiff(""))
			{
				mWD_BTN_Regle.setProp(EWDPropriete.PROP_COULEUR, (GWDCPParam.vWD_FenEntree.checkType(GWDCStFenetreEntree.class)).mWD_BTN_RegleCouleur);
			}

			// Colour override for the enter button.
			if((GWDCPParam.vWD_FenEntree.checkType(GWDCStFenetreEntree.class)).mWD_BTN_EntreeCouleur.opDiff(""))
			{
				mWD_BTN_Entrer.setProp(EWDPropriete.PROP_COULEUR, (GWDCPParam.vWD_FenEntree.checkType(GWDCStFenetreEntree.class)).mWD_BTN_EntreeCouleur);
			}

			// Image override for the enter button, replacing the picture given in all its language
			// slots.
			if((GWDCPParam.vWD_FenEntree.checkType(GWDCStFenetreEntree.class)).mWD_BTN_EntreeImage.opDiff(""))
			{
				mWD_BTN_Entrer.setProp(EWDPropriete.PROP_IMAGE, (GWDCPParam.vWD_FenEntree.checkType(GWDCStFenetreEntree.class)).mWD_BTN_EntreeImage);
			}

			// Colour override for the language combo.
			if((GWDCPParam.vWD_FenEntree.checkType(GWDCStFenetreEntree.class)).mWD_CouleurListeLangue.opDiff(""))
			{
				mWD_COMBO_Langue.setProp(EWDPropriete.PROP_COULEUR, (GWDCPParam.vWD_FenEntree.checkType(GWDCStFenetreEntree.class)).mWD_CouleurListeLangue);
			}

			// On tablets the enter button's font size becomes 13, replacing the size set in its
			// initialiserObjet; on other devices nothing changes here.
			if((GWDPComposantApplication.getInstance().vWD_EstTablette).getBoolean())
			{
				mWD_BTN_Entrer.setProp(EWDPropriete.PROP_POLICETAILLE, 13);
			}

		}
		catch (WDErreurNonFatale e)
		{
			e.catch_GEN();
		}
		catch (WDException e)
		{
			e.catch_GEN();
		}

	}

	/**
	 * A static activity class with no window of its own: getFenetre returns the project
	 * singleton's mWD_FEN_Entree on every call, so that field must be set before the activity asks
	 * for it.
	 */
	public static class WDActiviteFenetre extends WDActivite
	{
		@Override
		protected WDFenetre getFenetre()
		{
			return GWDPComposantApplication.getInstance().mWD_FEN_Entree;
		}
	}

	/**
	 * getEnsemble and getProjet both return the same project singleton.
	 */
	@Override
	public IWDEnsembleElement getEnsemble()
	{
		return GWDPComposantApplication.getInstance();
	}

	@Override
	public WDProjet getProjet()
	{
		return GWDPComposantApplication.getInstance();
	}

	/**
	 * Returns a fixed template identifier string.
	 */
	@Override
	public String getNomGabarit()
	{
		return "210 MATERIAL DESIGN BLUE#WM";
	}

	/**
	 * From here on each override returns a constant; nothing in this file calls them.
	 */
	@Override
	public int getModeContexteHF()
	{
		return 1;
	}

	@Override
	public int getModeActionBar()
	{
		return 0;
	}

	/**
	 * Always returns true.
	 */
	@Override
	public boolean isMaximisee()
	{
		return true;
	}

	@Override
	public boolean isGabaritSombre()
	{
		return false;
	}

	/**
	 * Always returns false.
	 */
	@Override
	public boolean isAvecBarreDeTitre()
	{
		return false;
	}

	@Override
	public boolean isUniteAffichageLogique()
	{
		return false;
	}

	@Override
	public boolean isIgnoreModeNuit()
	{
		return false;
	}

	@Override
	public boolean isMasquageAutomatiqueActionBar()
	{
		return false;
	}

	/**
	 * Always returns true.
	 */
	@Override
	public boolean isAvecAscenseurAuto()
	{
		return true;
	}

	@Override
	public int getModeBarreSysteme()
	{
		return 0;
	}
}
