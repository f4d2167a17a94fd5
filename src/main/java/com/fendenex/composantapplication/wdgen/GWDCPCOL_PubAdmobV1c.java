package com.fendenex.composantapplication.wdgen;

import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.d_2;
import com.google.android.gms.ads.g_2;
import com.google.android.gms.ads.h_2;
import com.google.android.gms.ads.k_2;
import com.google.android.gms.ads.m_2;
import com.google.android.gms.ads.n_2;
import com.google.android.gms.ads.r_2;

import fr.pcsoft.wdjava.api.WDAPIDialogue;
import fr.pcsoft.wdjava.api.WDAPIFenetre_Commun;
import fr.pcsoft.wdjava.api.WDAPIFichier_Commun;
import fr.pcsoft.wdjava.api.WDAPITrace;
import fr.pcsoft.wdjava.api.WDAPIVM_Commun;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.IWDEnsembleElement;
import fr.pcsoft.wdjava.core.application.WDCollProc;
import fr.pcsoft.wdjava.core.application.WDCollProcAndroid;
import fr.pcsoft.wdjava.core.application.WDParametre;
import fr.pcsoft.wdjava.core.application.WDProcedureInterne;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurNonFatale;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.types.WDChaineU;
import fr.pcsoft.wdjava.core.types.WDEntier4;

import h1.b_2;
import h1.c_2;

import i1.a_2;

public class GWDCPCOL_PubAdmobV1c extends WDCollProcAndroid {
   final private static GWDCPCOL_PubAdmobV1c instance = new GWDCPCOL_PubAdmobV1c();

   public static a_2 interstitialAd;

   @Override
   protected String getNomCollection()
   {
      return "COL_PubAdmobV1c";
   }

   final public static GWDCPCOL_PubAdmobV1c getInstance()
   {
      return instance;
   }

   @Override
   public WDProjet getProjet()
   {
      return GWDPComposantApplication.getInstance();
   }

   @Override
   public IWDEnsembleElement getEnsemble()
   {
      return GWDPComposantApplication.getInstance();
   }

   public static void declareCollection()
   {
      instance.initDeclarationCollection();
      WDCollProc.finDeclarationCollection();
   }

   public static void terminateCollection()
   {
      instance.initTerminaisonCollection();
      WDCollProc.finTerminaisonCollection();
   }

   public static void fWD_afficher(WDObjet wdP1)
   {
      getInstance().initExecProcGlobale("Afficher");

      try {
         wdP1 = WDParametre.traiterParametre(wdP1,1,16,0);

         try {
            WDAPIDialogue.info(wdP1.getString());
         } catch (WDErreurNonFatale e) {
            e.catch_GEN();
         } catch (WDException e) {
            e.catch_GEN();
         }
      } finally {
         WDCollProc.finExecProcGlobale();
      }
   }

   public static void fWD_utilisePub(WDObjet wdP1)
   {
      getInstance().initExecProcGlobale("UtilisePub");

      try {
         wdP1 = WDParametre.traiterParametre(wdP1,1,16,0);

         try {
            GWDPComposantApplication.getInstance().vWD_CompteurClicPub.opInc();
         
            GWDPComposantApplication.getInstance().vWD_CompteurClicNote.opInc();
         
            if (GWDPComposantApplication.getInstance().vWD_CompteurClicPub
               .opSup(GWDPComposantApplication.getInstance().vWD_NombreLimiteClicPub)) {
               GWDPComposantApplication.getInstance().vWD_CompteurClicPub.setValeur(0);

               if (WDAPIVM_Commun.enModeTest().getBoolean()==true) {
                  WDAPITrace.trace(new WDChaineU("Pub Interstitiel"));
                  WDAPIFenetre_Commun.utilise(wdP1);
               } else {
                  showInterstitial(wdP1.getString());
               }
            } else {
               WDAPIFenetre_Commun.utilise(wdP1);
            }
            // Ask for a rating at some click counts, unless it was already done
            if ((GWDPComposantApplication.getInstance().vWD_CompteurClicNote
               .opDans(new WDObjet[]{new WDEntier4(7),new WDEntier4(23),new WDEntier4(41),new WDEntier4(67),new WDEntier4(101)})&WDAPIFichier_Commun
               .fFichierExiste(GWDPComposantApplication.getInstance().vWD_NotationEffectuer.getString())
               .opEgal(false, 0))) {
               WDAPIFenetre_Commun.ouvreFille(GWDPComposantApplication.getInstance().mWD_FEN_Note);
            }
         } catch (WDErreurNonFatale e) {
            e.catch_GEN();
         } catch (WDException e) {
            e.catch_GEN();
         }
      } finally {
         WDCollProc.finExecProcGlobale();
      }
   }

   // "\u0003" marks a parameter that was not given
   public static void fWD_ouvreFillePub(WDObjet wdP1)
   {
      fWD_ouvreFillePub(wdP1, new WDChaineU("\u0003"), new WDChaineU("\u0003"), new WDChaineU("\u0003"));
   }

   public static void fWD_ouvreFillePub(WDObjet wdP1, WDObjet wdP2)
   {
      fWD_ouvreFillePub(wdP1, wdP2, new WDChaineU("\u0003"), new WDChaineU("\u0003"));
   }

   public static void fWD_ouvreFillePub(WDObjet wdP1, WDObjet wdP2, WDObjet wdP3)
   {
      fWD_ouvreFillePub(wdP1, wdP2, wdP3, new WDChaineU("\u0003"));
   }

   public static void fWD_ouvreFillePub(WDObjet wdP1, WDObjet wdP2, WDObjet wdP3, WDObjet wdP4)
   {
      getInstance().initExecProcGlobale("OuvreFillePub");

      try {
         final WDObjet wd_sFenetre = new WDChaineU();
         final WDObjet wd_sParam1 = new WDChaineU();
         final WDObjet wd_sParam2 = new WDChaineU();
         final WDObjet wd_sParam3 = new WDChaineU();

         wdP1 = WDParametre.traiterParametre(wdP1,1,16,1);
         wdP2 = WDParametre.traiterParametre(wdP2,2,16,1);
         wdP3 = WDParametre.traiterParametre(wdP3,3,16,1);
         wdP4 = WDParametre.traiterParametre(wdP4,4,16,1);

         WDProcedureInterne[] proceduresInternes = new WDProcedureInterne[1];

         proceduresInternes[0] = new WDProcedureInterne() {
            @Override
            public String getNom()
            {
               return "Ouvrir";
            }

            @Override
            public void executer_void(WDObjet... wdParam)
            {
               verifNbParametres(wdParam.length, 0);

               fWD_ouvrir();
            }

            public void fWD_ouvrir()
            {
               initExecProcInterne();

               try {
                  if ((wd_sParam1.opEgal("\u0003", 0)&wd_sParam2.opEgal("\u0003", 0)&wd_sParam3.opEgal("\u0003", 0))) {
                     WDAPIFenetre_Commun.ouvreFille(wd_sFenetre);
                  }

                  if ((wd_sParam1.opDiff("\u0003")&wd_sParam2.opEgal("\u0003", 0)&wd_sParam3.opEgal("\u0003", 0))) {
                     WDAPIFenetre_Commun.ouvreFille(wd_sFenetre, new WDObjet[]{wd_sParam1});
                  }

                  if ((wd_sParam1.opDiff("\u0003")&wd_sParam2.opDiff("\u0003")&wd_sParam3.opEgal("\u0003", 0))) {
                     WDAPIFenetre_Commun.ouvreFille(wd_sFenetre, new WDObjet[]{wd_sParam1, wd_sParam2});
                  }

                  if ((wd_sParam1.opDiff("\u0003")&wd_sParam2.opDiff("\u0003")&wd_sParam3
                     .opDiff("\u0003"))) {
                     WDAPIFenetre_Commun.ouvreFille(wd_sFenetre, new WDObjet[]{wd_sParam1, wd_sParam2, wd_sParam3});
                  }
               } catch (WDErreurNonFatale e) {
                  e.catch_GEN();
               } catch (WDException e) {
                  e.catch_GEN();
               } finally {
                  finExecProcInterne();
               }
            }
         };

         WDAppelContexte.getContexte().declarerProcedureInterne(proceduresInternes[0]);

         try {
            wd_sFenetre.setValeur(wdP1);
            wd_sParam1.setValeur(wdP2);
            wd_sParam2.setValeur(wdP3);
            wd_sParam3.setValeur(wdP4);

            GWDPComposantApplication.getInstance().vWD_CompteurClicPub.opInc();
         
            GWDPComposantApplication.getInstance().vWD_CompteurClicNote.opInc();
         
            if (GWDPComposantApplication.getInstance().vWD_CompteurClicPub
               .opSup(GWDPComposantApplication.getInstance().vWD_NombreLimiteClicPub)) {
               GWDPComposantApplication.getInstance().vWD_CompteurClicPub.setValeur(0);

               if (WDAPIVM_Commun.enModeTest().getBoolean()==true) {
                  WDAPITrace.trace(new WDChaineU("Pub Interstitiel"));
                  proceduresInternes[0].executer_void();
               } else {
                  openChildWindowAfterAd(wd_sFenetre.getString(),wd_sParam1.getString(),wd_sParam2.getString(),wd_sParam3.getString());
               }
            } else {
               proceduresInternes[0].executer_void();
            }
            // Ask for a rating at some click counts, unless it was already done
            if ((GWDPComposantApplication.getInstance().vWD_CompteurClicNote
               .opDans(new WDObjet[]{new WDEntier4(7),new WDEntier4(23),new WDEntier4(41),new WDEntier4(67),new WDEntier4(101)})&WDAPIFichier_Commun
               .fFichierExiste(GWDPComposantApplication.getInstance().vWD_NotationEffectuer.getString())
               .opEgal(false, 0))) {
               WDAPIFenetre_Commun.ouvreFille(GWDPComposantApplication.getInstance().mWD_FEN_Note);
            }
         } catch (WDErreurNonFatale e) {
            e.catch_GEN();
         } catch (WDException e) {
            e.catch_GEN();
         }
      } finally {
         WDCollProc.finExecProcGlobale();
      }
   }

   // "\u0003" marks a parameter that was not given
   public static void fWD_ouvreSoeurPub(WDObjet wdP1)
   {
      fWD_ouvreSoeurPub(wdP1, new WDChaineU("\u0003"), new WDChaineU("\u0003"), new WDChaineU("\u0003"));
   }

   public static void fWD_ouvreSoeurPub(WDObjet wdP1, WDObjet wdP2)
   {
      fWD_ouvreSoeurPub(wdP1, wdP2, new WDChaineU("\u0003"), new WDChaineU("\u0003"));
   }

   public static void fWD_ouvreSoeurPub(WDObjet wdP1, WDObjet wdP2, WDObjet wdP3)
   {
      fWD_ouvreSoeurPub(wdP1, wdP2, wdP3, new WDChaineU("\u0003"));
   }

   public static void fWD_ouvreSoeurPub(WDObjet wdP1, WDObjet wdP2, WDObjet wdP3, WDObjet wdP4)
   {
      getInstance().initExecProcGlobale("OuvreSoeurPub");

      try {
         final WDObjet wd_sFenetre = new WDChaineU();
         final WDObjet wd_sParam1 = new WDChaineU();
         final WDObjet wd_sParam2 = new WDChaineU();
         final WDObjet wd_sParam3 = new WDChaineU();

         wdP1 = WDParametre.traiterParametre(wdP1,1,16,1);
         wdP2 = WDParametre.traiterParametre(wdP2,2,16,1);
         wdP3 = WDParametre.traiterParametre(wdP3,3,16,1);
         wdP4 = WDParametre.traiterParametre(wdP4,4,16,1);

         WDProcedureInterne[] proceduresInternes = new WDProcedureInterne[1];

         proceduresInternes[0] = new WDProcedureInterne() {
            @Override
            public String getNom()
            {
               return "Ouvrir";
            }

            @Override
            public void executer_void(WDObjet... wdParam)
            {
               verifNbParametres(wdParam.length, 0);

               fWD_ouvrir();
            }

            public void fWD_ouvrir()
            {
               initExecProcInterne();

               try {
                  if ((wd_sParam1.opEgal("\u0003", 0)&wd_sParam2.opEgal("\u0003", 0)&wd_sParam3.opEgal("\u0003", 0))) {
                     WDAPIFenetre_Commun.ouvreSoeur(wd_sFenetre);
                  }

                  if ((wd_sParam1.opDiff("\u0003")&wd_sParam2.opEgal("\u0003", 0)&wd_sParam3.opEgal("\u0003", 0))) {
                     WDAPIFenetre_Commun.ouvreSoeur(wd_sFenetre, new WDObjet[]{wd_sParam1});
                  }

                  if ((wd_sParam1.opDiff("\u0003")&wd_sParam2.opDiff("\u0003")&wd_sParam3.opEgal("\u0003", 0))) {
                     WDAPIFenetre_Commun.ouvreSoeur(wd_sFenetre, new WDObjet[]{wd_sParam1, wd_sParam2});
                  }

                  if ((wd_sParam1.opDiff("\u0003")&wd_sParam2.opDiff("\u0003")&wd_sParam3
                     .opDiff("\u0003"))) {
                     WDAPIFenetre_Commun.ouvreSoeur(wd_sFenetre, new WDObjet[]{wd_sParam1, wd_sParam2, wd_sParam3});
                  }
               } catch (WDErreurNonFatale e) {
                  e.catch_GEN();
               } catch (WDException e) {
                  e.catch_GEN();
               } finally {
                  finExecProcInterne();
               }
            }
         };

         WDAppelContexte.getContexte().declarerProcedureInterne(proceduresInternes[0]);

         try {
            wd_sFenetre.setValeur(wdP1);
            wd_sParam1.setValeur(wdP2);
            wd_sParam2.setValeur(wdP3);
            wd_sParam3.setValeur(wdP4);

            GWDPComposantApplication.getInstance().vWD_CompteurClicPub.opInc();
         
            GWDPComposantApplication.getInstance().vWD_CompteurClicNote.opInc();
         
            if (GWDPComposantApplication.getInstance().vWD_CompteurClicPub
               .opSup(GWDPComposantApplication.getInstance().vWD_NombreLimiteClicPub)) {
               GWDPComposantApplication.getInstance().vWD_CompteurClicPub.setValeur(0);

               if (WDAPIVM_Commun.enModeTest().getBoolean()==true) {
                  WDAPITrace.trace(new WDChaineU("Pub Interstitiel"));
                  proceduresInternes[0].executer_void();
               } else {
                  openSisterWindowAfterAd(wd_sFenetre.getString(),wd_sParam1.getString(),wd_sParam2.getString(),wd_sParam3.getString());
               }
            } else {
               proceduresInternes[0].executer_void();
            }
            // Ask for a rating at some click counts, unless it was already done
            if ((GWDPComposantApplication.getInstance().vWD_CompteurClicNote
               .opDans(new WDObjet[]{new WDEntier4(7),new WDEntier4(23),new WDEntier4(41),new WDEntier4(67),new WDEntier4(101)})&WDAPIFichier_Commun
               .fFichierExiste(GWDPComposantApplication.getInstance().vWD_NotationEffectuer.getString())
               .opEgal(false, 0))) {
               WDAPIFenetre_Commun.ouvreFille(GWDPComposantApplication.getInstance().mWD_FEN_Note);
            }
         } catch (WDErreurNonFatale e) {
            e.catch_GEN();
         } catch (WDException e) {
            e.catch_GEN();
         }
      } finally {
         WDCollProc.finExecProcGlobale();
      }
   }

   public static void fWD_creationBanniere(WDObjet wdP1)
   {
      getInstance().initExecProcGlobale("CreationBannière");

      try {
         wdP1 = WDParametre.traiterParametre(wdP1,1,8,1);

         try {
            if (WDAPIVM_Commun.enModeTest().getBoolean()!=true) {
               loadBanner(wdP1.getInt(),GWDPComposantApplication.getInstance().vWD_IdPubBanniere.getString());
            }
         } catch (WDErreurNonFatale e) {
            e.catch_GEN();
         } catch (WDException e) {
            e.catch_GEN();
         }
      } finally {
         WDCollProc.finExecProcGlobale();
      }
   }

   public static void fWD_visibiliterBanniereAdmob(WDObjet wdP1)
   {
      getInstance().initExecProcGlobale("VisibiliterBanniereAdmob");

      try  {
         try  {
            if (WDAPIFenetre_Commun.fenEnCours().opEgal("FEN_Titre",1)) {
               GWDPComposantApplication.getInstance().getFenetreTitre().mWD_DISP_Principale.mWD_NATIF_Pub
                .setProp(EWDPropriete.PROP_VISIBLE, wdP1);
            }

            if (WDAPIFenetre_Commun.fenEnCours().opEgal("FEN_SousTitre",1)) {
               GWDPComposantApplication.getInstance().getFenetreSousTitre().mWD_DISP_Principal.mWD_NATIF_Pub
                .setProp(EWDPropriete.PROP_VISIBLE, wdP1);
            }

            if (WDAPIFenetre_Commun.fenEnCours().opEgal("FEN_Detail",1)) {
               GWDPComposantApplication.getInstance().getFenetreDetail().mWD_DISP_Detail.mWD_NATIF_Pub
                .setProp(EWDPropriete.PROP_VISIBLE, wdP1);
            }
         } catch (WDErreurNonFatale e) {
            e.catch_GEN();
         } catch (WDException e) {
            e.catch_GEN();
         }
      } finally {
         WDCollProc.finExecProcGlobale();
      }
   }

   public static void loadInterstitial(String androidInterstitialId, boolean passModeTest)
   {
      if (passModeTest) {
      
         r_2.g(getActiviteEnCours(),
            new c_2() {
               @Override
               public void a(b_2 b)
               {
               }
            });
      }
      
      g_2 adRequest = new g_2.a_2().d();
      
      a_2.e(getActiviteEnCours(),androidInterstitialId, adRequest,
         new i1.b_2() {
         
            @Override
            public void a(n_2 loadAdError)
            {
               interstitialAd = null;
               WDCollProc.appelProcedureWL("LanceChargementPub",1);
            }
         
            @Override
            public void b(a_2 interstitialAd_)
            {
               interstitialAd = interstitialAd_;
            }
         });
   }

   public static void showInterstitial(final String nomUnite)
   {
      if (interstitialAd != null) {
         interstitialAd.f(
            new m_2() {
            
               @Override
               public void b()
               {
                  WDCollProc.appelProcedureWL("UtilisePub",nomUnite);
                  interstitialAd = null;
                  WDCollProc.appelProcedureWL("LanceChargementPub",0);
               }
            
               @Override
               public void c(com.google.android.gms.ads.a_2 adError)
               {
                  WDCollProc.appelProcedureWL("UtilisePub",nomUnite);
                  interstitialAd = null;
                  WDCollProc.appelProcedureWL("LanceChargementPub",0);
               }
            
               @Override
               public void a()
               {
               }
            
               @Override
               public void e()
               {
               }
            
               @Override
               public void d()
               {
               }
            });
      
         interstitialAd.i(getActiviteEnCours());
      } else {
      
         WDCollProc.appelProcedureWL("UtilisePub",nomUnite);
         WDCollProc.appelProcedureWL("LanceChargementPub",0);
      }
   }

   public static void openChildWindowAfterAd(final String param1,final String param2,final String param3,final String param4)
   {
      if (interstitialAd != null) {
         interstitialAd.f(
            new m_2() {
            
               @Override
               public void b()
               {
                  WDCollProc.appelProcedureWL("OuvreFillePub",param1,param2,param3,param4);
                  interstitialAd = null;
                  WDCollProc.appelProcedureWL("LanceChargementPub",0);
               }
            
               @Override
               public void c(com.google.android.gms.ads.a_2 adError)
               {
                  WDCollProc.appelProcedureWL("OuvreFillePub",param1,param2,param3,param4);
                  interstitialAd = null;
                  WDCollProc.appelProcedureWL("LanceChargementPub",0);
               }
            
               @Override
               public void a()
               {
               }
            
               @Override
               public void e()
               {
               }
            
               @Override
               public void d()
               {
               }
            });
      
         interstitialAd.i(getActiviteEnCours());
      } else {
      
         WDCollProc.appelProcedureWL("OuvreFillePub",param1,param2,param3,param4);
         WDCollProc.appelProcedureWL("LanceChargementPub",0);
      }
   }

   public static void openSisterWindowAfterAd(final String param1,final String param2,final String param3,final String param4)
   {
      if (interstitialAd != null) {
         interstitialAd.f(
            new m_2() {
            
               @Override
               public void b()
               {
                  WDCollProc.appelProcedureWL("OuvreSoeurPub",param1,param2,param3,param4);
                  interstitialAd = null;
                  WDCollProc.appelProcedureWL("LanceChargementPub",0);
               }
            
               @Override
               public void c(com.google.android.gms.ads.a_2 adError)
               {
                  WDCollProc.appelProcedureWL("OuvreSoeurPub",param1,param2,param3,param4);
                  interstitialAd = null;
                  WDCollProc.appelProcedureWL("LanceChargementPub",0);
               }
            
               @Override
               public void a()
               {
               }
            
               @Override
               public void e()
               {
               }
            
               @Override
               public void d()
               {
               }
            });
      
         interstitialAd.i(getActiviteEnCours());
      } else {
      
         WDCollProc.appelProcedureWL("OuvreSoeurPub",param1,param2,param3,param4);
         WDCollProc.appelProcedureWL("LanceChargementPub",0);
      }
   }

   public static void runProcedureAfterAd(final String nomProcedure,final String param1,final String param2,final String param3,final String param4)
   {
      // UtilisePub takes one parameter; the window procedures take four.
      final Object[] parametres = "UtilisePub".equals(nomProcedure) ? new Object[] {param1} : new Object[] {param1,param2,param3,param4};
      if (interstitialAd != null) {
         interstitialAd.f(
            new m_2() {
            
               @Override
               public void b()
               {
                  WDCollProc.appelProcedureWL(nomProcedure,parametres);
                  interstitialAd = null;
                  WDCollProc.appelProcedureWL("LanceChargementPub",0);
               }
            
               @Override
               public void c(com.google.android.gms.ads.a_2 adError)
               {
                  WDCollProc.appelProcedureWL(nomProcedure,parametres);
                  interstitialAd = null;
                  WDCollProc.appelProcedureWL("LanceChargementPub",0);
               }
            
               @Override
               public void a()
               {
               }
            
               @Override
               public void e()
               {
               }
            
               @Override
               public void d()
               {
               }
            });
      
         interstitialAd.i(getActiviteEnCours());
      } else {
      
         if ("OuvreFillePub".equals(nomProcedure)) {
            WDCollProc.appelProcedureWL("OuvreFillePub",param1,param2,param3,param4);
         }
         if ("OuvreSoeurPub".equals(nomProcedure)) {
            WDCollProc.appelProcedureWL("OuvreSoeurPub",param1,param2,param3,param4);
         }
         if ("UtilisePub".equals(nomProcedure)) {
            WDCollProc.appelProcedureWL("UtilisePub",param1);
         }
         WDCollProc.appelProcedureWL("LanceChargementPub",0);
      }
   }

   public static void loadBanner(int id, final String androidBannerId)
   {
      final k_2 mAdView = new AdView(getActiviteEnCours());
      DisplayMetrics displayMetrics = new DisplayMetrics();
      getActiviteEnCours().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
      int adWidth = (int)(displayMetrics.widthPixels/displayMetrics.density);
      mAdView.setAdSize(h_2.a(getActiviteEnCours(),adWidth));
      mAdView.setAdUnitId(androidBannerId);
      mAdView.setAdListener(new d_2() {
            @Override
            public void h()
            {
            }
         
            @Override
            public void g(n_2 adError)
            {
               WDCollProc.appelProcedureWL("VisibiliterBanniereAdmob",0);
            }
         
            @Override
            public void j()
            {
         
               WDCollProc.appelProcedureWL("VisibiliterBanniereAdmob",1);
            }
         
            @Override
            public void l()
            {
            }
         
            @Override
            public void s()
            {
            }
         
            @Override
            public void e()
            {
            }
         });
      
      ViewGroup vg = getActiviteEnCours().findViewById( id );
      if (vg!=null) {
         vg.addView(mAdView);
      }
      
      
      
      g_2 adRequest = new g_2.a_2().
      d();
      
      
      mAdView.c(adRequest);
   }



}
