package nlp;

import data.nlp.Phrase;

import java.util.Collection;
import java.util.Vector;

/**
 * Static front end; the OpenNLP models load when this class initialises, so the first call pays
 * that cost.
 */
public abstract class TermExtractor {	
	public enum NlpSystem{ opnNlp, miniPar};
	static private NlpSystem nlpSystem = NlpSystem.opnNlp;
	final static private OpenNLPTermExtractor openNLPINSTANCE = new OpenNLPTermExtractor();
	
	/**
	 * Both branches use the OpenNLP extractor, so the selected NlpSystem has no effect on the
	 * result.
	 */
	public static Vector<Vector<Phrase>> getTerms(String content){	
		if(nlpSystem ==  NlpSystem.opnNlp)
			return openNLPINSTANCE.extractTerms(getPlainText(content));
		else
			return openNLPINSTANCE.extractTerms(getPlainText(content));
	}
	
	/**
	 * Merges all sentences into one list; a repeated phrase is added once and counted again with
	 * addFreq, which relies on Phrase equality.
	 */
	public static Vector<Phrase> getAllTerms(String content){
		Vector<Phrase> res = new Vector<Phrase>();
		Vector<Vector<Phrase>> termPerSen = getTerms(getPlainText(content));
		for(Vector<Phrase> vector: termPerSen){
			for(Phrase phrase: vector)
				if(!res.contains(phrase))
					res.add(phrase);
				else
					res.get(res.indexOf(phrase)).addFreq();
		}
		return res;
	}
	
	public static NlpSystem getNlpSystem() {
		return nlpSystem;
	}
	public static void setNlpSystem(NlpSystem nlpSystem) {
		TermExtractor.nlpSystem = nlpSystem;
	}
	
	public static void addToStopWords(Collection<String> stopWords){
		StopWordsDetector.addAllStopWord(stopWords);
	}

	/**
	 * Decodes &lt; and &gt; first so escaped markup is stripped as tags too; each tag becomes a
	 * space so neighbouring words stay apart.
	 */
	public static String getPlainText(String text){
		text = text.replaceAll("&lt;", "<");
		text = text.replaceAll("&gt;", ">");
		int i= text.indexOf('<');
		while(i != -1){
			int j=text.indexOf('>',i);
			if(j == -1)
				break;
			// An opening xml or style tag drops everything up to its closing tag; if that closing
			// tag is absent, only the tag itself is dropped.
			if(text.startsWith("xml",i+1) && text.charAt(j-1)!='/' && text.contains("</xml>"))
				text = text.substring(0, i).concat(" "+text.substring(text.indexOf("</xml>")+6));
			else if(text.startsWith("style",i+1) && text.charAt(j-1)!='/' && text.contains("</style>"))
				text = text.substring(0, i).concat(" "+text.substring(text.indexOf("</style>")+8));
			else
				text = text.substring(0, i).concat(" "+text.substring(j+1));
			i = text.indexOf('<');
		}
		// Remaining named entities and every non-ASCII character become spaces.
		text = text.replaceAll("&([a-zA-Z])+;", " ");
		text = text.replaceAll("[^\\x00-\\x7F]", " ");
		return text;
	}
	
	public static void main(String[] argh){
		System.err.println(getPlainText("How many demos can be shown in one time slot? Is it two or three or .. If it is less than three, we can present on Wednesday at 5:00 pm"));
	}
}
