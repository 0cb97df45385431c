/*
 * Groups the callbacks that media operations report through: access requests complete with a
 * status, while asset picks and gallery saves end in success, with the asset for picks, or failure
 * with an error message.
 */
package com.priterex.android.essentialkit.features.mediaservices;

import com.priterex.android.essentialkit.common.Asset;

public interface IMediaServices
{
	public interface IRequestGalleryAccessListener
	{
		void onComplete(GalleryAccessStatus accessStatus);
	}

	public interface IRequestCameraAccessListener
	{
		void onComplete(CameraAccessStatus accessStatus);
	}

	public interface IMediaAssetSelectionListener
	{
		void onSuccess(Asset asset);

		void onFailure(String error);
	}

	public interface ISaveAssetToGalleryListener
	{
		void onSuccess();

		void onFailure(String error);
	}
}
