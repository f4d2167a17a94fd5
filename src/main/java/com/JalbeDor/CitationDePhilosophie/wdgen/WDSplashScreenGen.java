/*
 * Answers the splash-screen interface with constants only, so it keeps no state and every call
 * returns the same result. Two ids point at generated resources, the name, logo and
 * loading-message ids are 0, no gradient is given, and the loading animation is on.
 */
package com.JalbeDor.CitationDePhilosophie.wdgen;

import com.JalbeDor.CitationDePhilosophie.R;

import fr.pcsoft.wdjava.core.application.IWDSplashScreen;
import fr.pcsoft.wdjava.ui.style.degrade.IWDDegrade;

public class WDSplashScreenGen implements IWDSplashScreen
{
	public WDSplashScreenGen()
	{
	}

	@Override
	public int getCouleurFond()
	{
		return 0xffffff;
	} //Blanc

	@Override
	public int getCouleurLibelle()
	{
		return 0x000000;
	} //Noir

	@Override
	public int getIdNomApplication()
	{
		return 0;
	}

	@Override
	public int getIdInfoVersion()
	{
		return R.string.splashscreen_version;
	}

	@Override
	public int getIdLogo()
	{
		return 0;
	}

	@Override
	public int getIdMessageChargement()
	{
		return 0;
	}

	@Override
	public IWDDegrade getFondDegrade()
	{
		return null;
	}

	@Override
	public int getIdImageFond()
	{
		return R.drawable.pngplaton_removebg_preview_1;
	}

	@Override
	public int getModeAffichageImageFond()
	{
		// display mode of the background image
		return 8;
	}

	@Override
	public boolean isAvecAnimationChargement()
	{
		return true;
	}
}
