package com.apple.eawt;

import apple.awt.CImage;

import java.awt.Image;
import java.beans.SimpleBeanInfo;

public class ApplicationBeanInfo extends SimpleBeanInfo
{
	private static String fIconName = "/Developer/Applications/Interface Builder.app/Contents/Resources/application_nib.tiff";
	
	public java.awt.Image getIcon( int iconKind )
	{
		// Builds a new CImage from the fixed path on every call, whatever iconKind is.
		Image img = new CImage( fIconName );
		return img;
	}
}
