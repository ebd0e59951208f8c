/*
 * Holds the user-facing texts as an enum whose constants carry their English wording. getDesc()
 * returns that wording, while getDesc(Message key) returns the text for key in French when the
 * default locale's display language equals PhoneInfo.French's description, and in English
 * otherwise. The result depends on the key argument, not on the constant the method is called on;
 * that constant's own text is returned only when neither switch has a case for the key.
 */
package com.quareto.android.util;

import com.quareto.android.ws.PhoneInfo;

import java.util.Locale;

public class Localization {

	/**
	 * Localization value for language
	 */
	public static enum Message{
		/**
		 * TEXT has no case in either switch, so getDesc(TEXT) falls through to the English text of
		 * the constant it is called on.
		 */
		TEXT("N/A"),
		YES ("Yes"),
		NO("No"),
		LOGIN_FAIL("Invalid username or password"),
		LOGOUT ("Are you sure you want to log out?"),
		CONNECTING ("Connecting..."),
		NO_SEARCH_RESULT("No search result"),
		COMMENT_REQUIRE_PLAN("Have you tried to obtain this information from contacts listed in the request?"),
		COMMENT_SUBMIT_CONFIRM("You have verified that you have contacted all the number(s) provided.\nYour request will be submitted, do you want to proceed?"),
		COMMENT_REQUIRE_PLAN_NO("Please contact all the number(s) provided on the appraisal request."),
		COMMENT_SUBMIT("Your message will be submitted, do you want to proceed?"),
		FILL_BLANK("Please fill in the blank"),
		FEE_INC_REQ_STATUS("Status must be: \n 'New' \n or'Accepted' \n or'Appointment' \n to create fee increase record."),
		APPOINTMENT_STATUS("Status must be 'Accepted' to Set Appointment Time."),
		TAB_VIEW("View"),
		TAB_APPOINTMENT("Appointment"),
		TAB_FEE_INCREASE("Fee Increase"),
		TAB_COMMENTS("Comments"),
		TAB_FORM("New Appraisal Report"),
		CONFIRM("Are you sure?"), 
		COMMENT_SUBMITTED("Comment has been submitted"), 
		COMMENT_NOT_SUBMITTED("Comment has failed to submit"),
		TAB_PROPERTY_INFO("Property Info"), 
		TAB_EXTERIOR("Exterior"), 
		TAB_INTERIOR("Interior"), 
		TAB_PHOTO("Photos"),
		FORM_SUBMIT("Form submitted"), 
		FORM_SELECT("Please select a compliance standard."), 
		TAB_CANCEL_REQUEST("Cancel");
		
		/**
		 * Always the English wording set in the constructor; the French texts are written only in
		 * getDesc(Message).
		 */
		private String desc;
		
		private Message(String desc){
			this.desc= desc;
		}
		
		public String getDesc(){
			return desc;
		}
		
		/**
		 * The receiver matters only for the fallback, e.g. YES.getDesc(NO) gives "No" in English.
		 * A null key makes the switch throw a NullPointerException.
		 */
		public String getDesc(Message key){
			// getDisplayLanguage names the language in the default locale's own language, so the
			// French branch is taken only when that name equals the PhoneInfo value exactly.
			if(PhoneInfo.French.getDesc().equals(Locale.getDefault().getDisplayLanguage())){
				switch(key){
				// Each call returns a new String object, so callers must compare results with
				// equals rather than ==.
				case YES: return new String("oui");
				case NO: return new String("non");
				case LOGIN_FAIL: return new String("nom d'utilisateur ou mot de passe incorrect");
				case LOGOUT: return new String("Etes-vous sûre de vouloir vous déconnectoer? (oui / Non)");
				case CONNECTING: return new String("de liaison...");
				case NO_SEARCH_RESULT: return new String ("Votre recherche n'a donné aucun résultat");
				case COMMENT_SUBMIT: return new String ("Votre message sera soumis, voulez-vous continuer?");
				case COMMENT_REQUIRE_PLAN: return new String ("Avez-vous essayé d'obtenir cette information avec le contact figurant sur la demande d'évaluation?");
				case COMMENT_SUBMIT_CONFIRM: return new String("Il faut vous assurer que vous avez contacté tous les numéros fournis. \nVotre demande sera soumise, voulez-vous continuer?");
				case COMMENT_REQUIRE_PLAN_NO: return new String("Veuillez contacter tous les numéros fournis sur la demande d'évaluation.");
				case FILL_BLANK: return new String("S'il vous plaît, remplir tous les champs");
				case FEE_INC_REQ_STATUS: return new String("Le statut doit \u00eatre \u00e9gal \u00e0  nouveau\u0092 ou \u0091accept\u00e9\u0092 ou \u0091rendez-vous\u0092 pour cr\u00e9er  la \u0091demande d\u0092augmentation des honoraires");
				case APPOINTMENT_STATUS: return new String("Le statut du dossier doit être égal à 'accepté' afin de faire le rendez-vous");
				case TAB_VIEW: return new String("Point de vue");
				case TAB_APPOINTMENT: return new String("Rendez-vous");
				case TAB_FEE_INCREASE: return new String("Frais suplémentaire");
				case TAB_COMMENTS: return new String("Commentaires");
				case TAB_FORM: return new String("Formulaire");
				case CONFIRM: return new String("Êtes-vous sûr?");
				case COMMENT_SUBMITTED: return new String("le commentaire a été soumis");
				case COMMENT_NOT_SUBMITTED: return new String("le commentaire n'a pas été soumis");
				case TAB_PROPERTY_INFO: return new String("Informations sur la propriété");
				case TAB_EXTERIOR: return new String("Extérieur");
				case TAB_INTERIOR: return new String("Intérieures");
				case TAB_PHOTO: return new String("Photos");
				case FORM_SUBMIT: return new String("Formulaire sauvegardé avec succès\n\nVotre formulaire a été sauvegardé dans “Mes Formes” – dans dossier de progression");
				case FORM_SELECT: return new String("Veuillez sélectionner une norme de conformité");
				case TAB_CANCEL_REQUEST: return new String("Annuler");
				default: break;
				}
			}
			else{
				// Each case returns the key's own English text, so this branch gives the same
				// result as key.getDesc() except for FORM_SUBMIT.
				switch(key){
				case YES: return YES.getDesc();
				case NO: return NO.getDesc();
				case LOGIN_FAIL: return LOGIN_FAIL.getDesc();
				case LOGOUT: return LOGOUT.getDesc();
				case CONNECTING: return CONNECTING.getDesc();
				case NO_SEARCH_RESULT: return NO_SEARCH_RESULT.getDesc();
				case COMMENT_SUBMIT: return COMMENT_SUBMIT.getDesc();
				case COMMENT_REQUIRE_PLAN: return COMMENT_REQUIRE_PLAN.getDesc();
				case COMMENT_SUBMIT_CONFIRM: return COMMENT_SUBMIT_CONFIRM.getDesc();
				case COMMENT_REQUIRE_PLAN_NO: return COMMENT_REQUIRE_PLAN_NO.getDesc();
				case FILL_BLANK: return FILL_BLANK.getDesc();
				case FEE_INC_REQ_STATUS: return FEE_INC_REQ_STATUS.getDesc();
				case APPOINTMENT_STATUS: return APPOINTMENT_STATUS.getDesc();
				case TAB_VIEW: return TAB_VIEW.getDesc();
				case TAB_APPOINTMENT: return TAB_APPOINTMENT.getDesc();
				case TAB_FEE_INCREASE: return TAB_FEE_INCREASE.getDesc();
				case TAB_COMMENTS: return TAB_COMMENTS.getDesc();
				case TAB_FORM: return TAB_FORM.getDesc();
				case CONFIRM: return CONFIRM.getDesc();
				case COMMENT_SUBMITTED: return COMMENT_SUBMITTED.getDesc();
				case COMMENT_NOT_SUBMITTED: return COMMENT_NOT_SUBMITTED.getDesc();
				case TAB_PROPERTY_INFO: return TAB_PROPERTY_INFO.getDesc();
				case TAB_EXTERIOR: return TAB_EXTERIOR.getDesc();
				case TAB_INTERIOR: return TAB_INTERIOR.getDesc();
				case TAB_PHOTO: return TAB_PHOTO.getDesc();
				// This text is longer than FORM_SUBMIT's own "Form submitted", so getDesc() and
				// getDesc(FORM_SUBMIT) differ for this constant.
				case FORM_SUBMIT: return new String("Form Saved Successfully\n\nYour form has been saved in “My Forms” - In Progress folder.");
				case FORM_SELECT: return FORM_SELECT.getDesc();
				case TAB_CANCEL_REQUEST: return TAB_CANCEL_REQUEST.getDesc();
				default: break;
				}
			}
			
			// Reached only for TEXT, the one key without a case in either switch.
			return desc;
		}
	}
}
