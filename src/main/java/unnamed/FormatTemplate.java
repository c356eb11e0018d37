package unnamed;

public class FormatTemplate {
    private char[] markers;
    private String[] parts;

   public FormatTemplate(String inFormat) {
       String[] items = StringUtils.split(inFormat, 64, 99);
       
       markers = new char[items.length];
       parts = items;
       
       for (int i = 1; i < parts.length; i++) {
           markers[i] = parts[i].charAt(0);
           parts[i] = parts[i].substring(1);
           
       }
    }
   
   public String format(int x, int y, int z) {
       
       StringBuffer sb = new StringBuffer();
       sb.append(parts[0]);       
       for (int i = 1; i < parts.length; i++) {
           
           char c = markers[i];
           if(c == 'X') {
               sb.append(x);
           } else if(c == 'Y') {
               sb.append(y);
           }else if(c == 'Z') {
               sb.append(z);
           }
           sb.append(parts[i]);
       }
       return sb.toString();
       
   }
   
}
