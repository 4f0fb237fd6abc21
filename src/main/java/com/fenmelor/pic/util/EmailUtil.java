/*
 * Opens mail apps through a chooser, either with a prefilled recipient, subject and body, or with
 * files from a folder attached as content URIs. Nothing is sent directly: each method builds an
 * intent and hands it to the system.
 */
package com.fenmelor.pic.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.fenmelor.pic.R;

import java.io.File;
import java.util.ArrayList;

public class EmailUtil {

	public static void sendEmail(Context context, String destinatario, String asunto, String cuerpo) {
		Intent intent = new Intent(Intent.ACTION_SENDTO);
        // Each part is encoded so that spaces, "&" or "?" cannot break the mailto query;
        // ACTION_SENDTO with a mailto URI limits the chooser to email handlers.
        intent.setData(Uri.parse("mailto:" + Uri.encode(destinatario) + "?subject=" 
        		+ Uri.encode(asunto) + "&body=" + Uri.encode(cuerpo)));

    	context.startActivity(Intent.createChooser(intent,"Enviar correo..."));
	}
	
	public static void sendEmailWithAttachments(Context context, String mailAddress, String subject, String[] attachments, String storageDir) {
		StringBuilder attachmentMsg = new StringBuilder();
		// A null array does nothing. Otherwise the body lists the names, so {"a.pdf","b.pdf"}
		// gives "Adjunto a.pdf, b.pdf" once the trailing ", " is cut.
		if(attachments!= null) {
			
			attachmentMsg.append("Adjunto ");
			for(int i=0;i<attachments.length;i++) {
				attachmentMsg.append(attachments[i]);
				attachmentMsg.append(", ");
			}
			String str = attachmentMsg.toString();
			str = str.substring(0,str.length()-2);
			
			try {
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
				sendIntent.setType("message/rfc822");
				sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{mailAddress});
				sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
				sendIntent.putExtra(Intent.EXTRA_TEXT, str);
				
				ArrayList<Uri> uris = new ArrayList<Uri>();			
				for(int i=0;i<attachments.length;i++) {
					File file = new File(storageDir, attachments[i]);

                    // Each file must lie under a path that this FileProvider authority exposes;
                    // otherwise getUriForFile throws and the catch shows the message in a toast.
                    Uri uriFromFile = FileProvider.getUriForFile(context, context.getResources().getString(R.string.fileprovider),
                            file);
					uris.add(i, uriFromFile);
				}
			
				sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
				// Lets the receiving app read the content URIs.
				sendIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				context.startActivity(Intent.createChooser(sendIntent, "Enviar correo..."));
			} catch(Exception e) {
				Toast.makeText(context, "Error. " + e.getMessage(), Toast.LENGTH_LONG).show();
			}
		}
	}
}
