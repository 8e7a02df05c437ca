/*
 * Gives bean design tools one icon for Application, loaded from a fixed file path whatever icon
 * kind is requested.
 */
package com.apple.eawt;

import apple.awt.CImage;

import java.beans.SimpleBeanInfo;

public class ApplicationBeanInfo extends SimpleBeanInfo
{
	private static String fIconName = "/Developer/Applications/Interface Builder.app/Contents/Resources/application_nib.tiff";
	
	public java.awt.Image getIcon( int iconKind )
	{
		return new CImage( fIconName );
	}
}
