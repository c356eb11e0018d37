/*
 * Converts between coordinates and global pixel positions at a fixed zoom read from the second
 * definition field, using the Web Mercator tile formula with 256-pixel tiles. The reference points
 * are only passed to the base class.
 */
package unnamed;

public class OsmProjection extends Projection {
   private int zoom;
   
   public OsmProjection(String [] projectionInfo,ReferenceTriangle [] references) {
      super(references);
      zoom=Integer.valueOf(projectionInfo[1]);
   }
   
   protected double [] projectRaw(double a,double b) {
      return null;
   }
   
   protected double [] unprojectRaw(double a,double b) {
      return null;
   }

     @Override
     public int [] projectInto(final Coordinate src,int [] pixelCoordinates) {
         double lat=src.getLatitude();
         // For zoom ≥ 1, 2<<(zoom-1) equals 2^zoom tiles across; at zoom 3 that is 8, so longitude
         // 0 gives xtile 4.
         double xtile=(src.getLongitude()+180)/360*(2<<(zoom-1));
         
         double tmp=Math.tan(lat*Math.PI/180/2+Math.PI/4);
         tmp=MathUtils.log(tmp);
         double yfraction=(1-(tmp/Math.PI))/2;
         double ytile= yfraction*(2<<(zoom-1));

         if (pixelCoordinates==null) {
             pixelCoordinates=new int[2];
         }
         // Adding 0.5 before the int cast rounds non-negative values to the nearest pixel: xtile 4
         // gives 1024.
         pixelCoordinates[0]=(int)(((xtile-0)*256.0)+0.5);
         pixelCoordinates[1]=(int)(((ytile-0)*256.0)+0.5);
         return pixelCoordinates;
     }

   /**
    * Inverts the tile formula. A latitude outside ±90 or a longitude outside ±180 is logged and
    * gives null.
    */
   public Coordinate toWorldCoordinate(int x,int y) {
      // Umkehrung der Kachelprojektion auf Breite und Länge
      double lat = (MathUtils.atan(MathUtils.exp((1-y/256.0*2.0/(2<<(zoom-1)))*Math.PI))*2.0-Math.PI/2)*180.0/Math.PI;
      double lon = ((x/256.0)/(2<<(zoom-1)))*360-180;
      
      Coordinate coord;
      if (lat<-90 || lat>+90) {
         Logger.logErrorMessage("toCoordinate: "+x+","+y+" Invalid Latitude: "+lat);
         coord=null;
      }
      else if (lon<-180 || lon>180) { 
         Logger.logErrorMessage("toCoordinate: "+x+","+y+" Invalid Longitude: "+lon);
         coord=null;
      }
      else {
         coord=new Coordinate(lat,lon,0);
      }
      return coord;
      
   }
}
